// Stand-in for the Play services ClientSettings (not served here): an empty settings holder.
package com.google.android.gms.common.internal;

/**
 * Holds nothing here; in Play services it carries the account and scopes a client is built with.
 */
public class ClientSettings {
}
