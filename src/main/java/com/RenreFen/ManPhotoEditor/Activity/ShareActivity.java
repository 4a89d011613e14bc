/*
 * Displays one saved PNG, shares it through the system chooser and loads a native ad beneath it.
 * onCreate resolves file, stops with a toast when it cannot be decoded, and only then wires the
 * share and back buttons, which both rely on file being a real picture.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.RenreFen.ManPhotoEditor.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

import app.photo.editor.data.SavedImageInfo;
import app.ui.listeners.ShareAdListener;
import app.ui.listeners.ShareAdLoadedListener;
import b.d.b.b.g.a.bg2;
import b.d.b.b.g.a.mg2;
import b.d.b.b.g.a.qa;
import b.d.b.b.g.a.vf2;
import b.d.b.b.g.a.w4;
import b.d.b.b.g.a.ze2;

/**
 * Shows a saved picture and shares it. Opened after Save with no extras, it shows the picture just saved; opened from
 * My Creations, "Subpath" names the file.
 */
public class ShareActivity extends AppCompatActivity {
    public File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        String subpath = getIntent().getStringExtra("Subpath");
        // Subpath is taken as a full path; without it the name follows the last saved id, so a
        // lastImageId of 7 gives Img7.png in the app_name folder.
        file = subpath != null ? new File(subpath)
                : new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name),
                "Img" + SavedImageInfo.lastImageId + ".png");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile gives null both for a missing file and for one that is not a picture.
        if (bitmap == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(bitmap);

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Download the best men beauty app. So Download now  https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("image/*");
                // The file goes out as a content uri from the FileProvider with this authority;
                // the read-grant flag below lets the receiving app open it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, "com.RenreFen.ManPhotoEditor.provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(intent, "Choose an app"));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // The native ad, loaded as on the home screen; it fills banner_container when one loads.
        mg2 adLoaderBuilder = (mg2) new vf2(bg2.j.b_4, this, "YOUR_NATIVE_AD_UNIT_ID", new qa()).a(this, false);
        // A RemoteException while building or loading the ad is only logged; the picture and
        // buttons stay usable.
        try {
            adLoaderBuilder.a(new w4(new ShareAdLoadedListener(this)));
            adLoaderBuilder.b(new ze2(new ShareAdListener(this)));
            new AdLoader(this, adLoaderBuilder.v0()).loadAd(new AdRequest.Builder().build());
        } catch (RemoteException e) {
            a.a.b.b.g.k.d("Failed to build AdLoader.", e);
        }
    }

    /** Fills the native-ad view, as the home screen does. */
    public static void populateNativeAd(ShareActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The given activity is not passed on; the home screen's filler receives null in its
        // place.
        MainActivity.populateNativeAdView(null, nativeAd, adView);
    }
}
