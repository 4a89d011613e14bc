/*
 * Shows only a full-screen custom colour picker dialog with an alpha slider and no presets,
 * starting at black. It returns the chosen colour to the caller as hex text under "erase_image".
 * Closing the dialog finishes the activity, with no result set if no colour was picked.
 */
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
        // Creates the dialog only on first start, so a recreated activity relies on the fragment
        // manager to restore it instead of adding a second one.
        if (savedInstanceState == null) {

            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();

            builder.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
            builder.setAllowPresets(false);
            builder.setDialogId(0);
            builder.setColor(Color.BLACK);
            builder.setShowAlphaSlider(true);
            builder.create().show(getSupportFragmentManager(), "color-picker-dialog");
        }

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            // toHexString gives unpadded ARGB hex: opaque black 0xFF000000 becomes "ff000000",
            // while 0x00112233 loses its leading zeros and becomes "112233".
            String content = Integer.toHexString(color);
            Intent intent = new Intent();
            intent.putExtra("erase_image", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        finish();
    }
}
