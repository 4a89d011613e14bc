package com.RenreFen.ManPhotoEditor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class ColorPic extends AppCompatActivity implements ColorPickerDialogListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog is shown only on first creation. After recreation the fragment manager
        // restores it under the same tag.
        if (savedInstanceState == null) {

            ColorPickerDialog.Builder j = ColorPickerDialog.newBuilder();

            j.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
            j.setAllowPresets(false);
            j.setDialogId(0);
            j.setColor(Color.BLACK);
            j.setShowAlphaSlider(true);
            j.create().show(getSupportFragmentManager(), "color-picker-dialog");
        }

    }

    /**
     * A result is sent only when the first argument is 0. The second argument is then returned as
     * an unpadded hex string, so Color.BLACK (-16777216) becomes "ff000000".
     */
    @Override
    public void onColorSelected(int mValue, int j) {
        if (mValue == 0) {
            mValue = j;
            String content = Integer.toHexString(mValue);
            Intent intent = new Intent();
            intent.putExtra("erase_image", content.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * This finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onDialogDismissed(int j) {
        finish();
    }
}
