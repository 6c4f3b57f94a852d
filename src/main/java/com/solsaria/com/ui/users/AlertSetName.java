package com.solsaria.com.ui.users;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solsaria.com.R;
import com.solsaria.com.data.model.device_known;
import com.solsaria.com.database.CupboardDbHelper;

import java.util.Objects;

/**
 * Dialog that asks for a custom name for one MAC address. It reports the name with the list
 * position given at construction.
 */
public class AlertSetName extends DialogFragment {


    EditText nameInput;
    Button okButton;
    Button  cancelButton;
    SQLiteDatabase database;
    CupboardDbHelper dbHelper;
    String mac = "";
    int position = 0;
    OnNameSetListener listener;


    public interface OnNameSetListener{

        void onNameSet(String mac, int position, String name);
    }

    public AlertSetName(Context context, int pos, String macAddress, OnNameSetListener listener){
        super();
        this.listener = listener;

        // The database is opened here from the passed context, before any view exists.
        dbHelper = new CupboardDbHelper(context);
        database = dbHelper.getWritableDatabase();
        mac = macAddress;
        position = pos;


    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){



        View view = inflater.inflate(R.layout.menu_name_users, container, true);


        okButton = view.findViewById(R.id.bt_ok);
        cancelButton = view.findViewById(R.id.bt_cancel);
        nameInput = view.findViewById(R.id.input_name);



        okButton.setOnClickListener(v -> {

            // An empty name ends here without writing anything or notifying the listener.
            if (nameInput.getText().toString().isEmpty()) {

                u0();
                return;
            }



            // Query for the row whose mac equals this dialog's mac. An existing row gets its name
            // replaced; otherwise a new device_known is built for this mac.
            g.a.a.e_2.b_2 cupboardQuery = g.a.a.d_2.a().a(database).b(device_known.class);
            cupboardQuery.a("mac = ?", mac);
            device_known knoew = (device_known) cupboardQuery.a();

            if (knoew != null){

                knoew.setName(nameInput.getText().toString());
                long id = g.a.a.d_2.a().a(database).a(knoew);
                // The listener is notified only when the returned id is greater than -1.
                if (id > -1) {
                    if (listener != null)
                        listener.onNameSet(knoew.getMac(), position, nameInput.getText().toString());

                }

            } else {

                knoew = new device_known(mac);
                knoew.setName(nameInput.getText().toString());
                long id = g.a.a.d_2.a().a(database).a(knoew);
                if (id > -1) {
                    if (listener != null)
                        listener.onNameSet(knoew.getMac(), position, nameInput.getText().toString());

                }
            }

            u0();

        });

        cancelButton.setOnClickListener(v -> {

            u0();

        });

        return view;
    }

    @Override
    public void a0() {
        super.a0();
    }

    @Override
    public void d0() {
        super.d0();
        // Full width and content height. requireNonNull throws if either lookup yields null.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(Objects.requireNonNull(w0()).getWindow()).getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(w0().getWindow()).setAttributes(layoutParams);
    }
}
