/*
 * Asks once which kind of device this is before the app starts. Tapping the TV or phone frame
 * highlights it and sets deviceType. The checkbox confirms the choice, and the next button saves
 * deviceType as "Dispositive" in the AppInfo prefs and returns RESULT_OK to SplashActivity. If a
 * field is missing, field errors and an alert are shown instead. Back is ignored, so the screen
 * closes here only through a valid next press.
 */
package com.belmevik.filmplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belmevik.filmplus.R;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.PrefsHelper;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public FrameLayout tvOption, phoneOption;
    public TextInputLayout deviceLayout, confirmLayout;
    /**
     * 0 means nothing is chosen, 4986 means TV and 9861 means phone. SplashActivity opens
     * MainActivityTV only when the stored value is 4986.
     */
    public int deviceType = 0;
    public Button nextButton;
    public CheckBox confirmCheckBox;
    public PrefsHelper appPrefs;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dispositive);
        context = this;

        appPrefs = new PrefsHelper(SetupActivity.this,"AppInfo");

        tvOption = findViewById(R.id.opt_tv);
        phoneOption = findViewById(R.id.opt_phone);

        nextButton = findViewById(R.id.btn_next);

        confirmCheckBox = findViewById(R.id.checkBox);

        confirmLayout = findViewById(R.id.til_cb);
        deviceLayout = findViewById(R.id.til_dispositive);

        tvOption.setOnClickListener(this);
        phoneOption.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        confirmCheckBox.setOnCheckedChangeListener(this);

    }

    /**
     * The body is empty, so back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.opt_tv:
                tvOption.setBackgroundColor(ContextCompat.getColor(context, R.color.transp_blue));
                phoneOption.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                deviceType = 4986;

                // Picking a device clears its error and enables the checkbox; the same happens for
                // the phone option.
                deviceLayout.setErrorEnabled(false);
                confirmCheckBox.setEnabled(true);
                break;
            case R.id.opt_phone:
                tvOption.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                phoneOption.setBackgroundColor(ContextCompat.getColor(context, R.color.transp_blue));
                deviceType = 9861;

                deviceLayout.setErrorEnabled(false);
                confirmCheckBox.setEnabled(true);
                break;
            case R.id.btn_next:
                // Both conditions are needed. Example: the box is ticked but deviceType is still
                // 0, so only the device error is shown and then the alert.
                if (confirmCheckBox.isChecked() && deviceType > 0) {
                    appPrefs.putInt("Dispositive",deviceType);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Each missing field gets its own error, so both can show at once.
                    if (!confirmCheckBox.isChecked()){
                        confirmLayout.setError("⚠ Campo requerido");
                        confirmLayout.setErrorEnabled(true);
                    }
                    if (deviceType==0){
                        deviceLayout.setError("⚠ Por favor selecciona tu dispositivo");
                        deviceLayout.setErrorEnabled(true);
                    }
                    new AlertDialog.Builder(context)
                            .setTitle("⚠Error")
                            .setMessage("Faltan campos por rellenar")
                            .setPositiveButton("Aceptar", null)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The error text is set on every change but enabled only while the box is unchecked, so
        // unticking shows "Campo requerido" again.
        confirmLayout.setError("⚠ Campo requerido");

        confirmLayout.setErrorEnabled(!isChecked);
        if (isChecked) {
            AlertDialog.Builder dialogConfirm = new AlertDialog.Builder(this);
            dialogConfirm.setTitle("Atención")
                    .setMessage("Esta acción nos permite cambiar la interfaz según su tipo dispositivo, le recomendamos elegir correctamente para que no tenga problemas al utilizar la app.")
                    .setPositiveButton("Seguro", null)
                    .setCancelable(false);

            // With 4986 or 9861 the generic message is replaced by a device-specific question;
            // with 0 the generic text stays. The dialog can only be closed with "Seguro", which
            // leaves the box ticked.
            if(deviceType==4986) {
                dialogConfirm.setMessage("¿Estas seguro que este dispositivo es una TELEVISIÓN?");
            }else if(deviceType==9861){
                dialogConfirm.setMessage("¿Estas seguro que este dispositivo es un DISPOSITIVO MOVIL?");
            }

            dialogConfirm.show();
        }
    }
}
