package art.luxury.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import art.luxury.mainHome.StartHomeActivity;

import lib.core.resources.font.FontManager;

import luxury.art.effect.snapchat.R;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView appName = findViewById(R.id.txt_splash_logo);
        appName.setText("Effect for Snapchat");
        appName.setTypeface(FontManager.getInstance(this).typeface);
        TextView txt_splash_copy_right = findViewById(R.id.txt_splash_copy_right);
        txt_splash_copy_right.setText(getString(R.string.copy_right) + " " + getString(R.string.store_app_name));
        // Typeface.createFromAsset throws if the font asset is missing, so this file must ship in
        // the assets fonts folder.
        Typeface copyrightFont = Typeface.createFromAsset(getAssets(), "fonts/NanamiPro-Regular2.otf");
        txt_splash_copy_right.setTypeface(copyrightFont);

        long delayInMillis = 2000L;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Finishing before starting the home screen keeps the splash out of the back stack.
            finish();
            startActivity(new Intent(SplashActivity.this, StartHomeActivity.class));
        }, delayInMillis);
    }
}
