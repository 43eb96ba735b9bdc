package com.garralia.myphotowaterrippleeffect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garralia.myphotowaterrippleeffect.R;

import java.io.File;

public class ImageShareActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llWhatsapp_act_share, llFacebook_act_share, llInstagram_act_share, llShareMore_act_share;
    private ImageView imgFinalImg_act_share, ic_back, ic_home;
    /**
     * Absolute path of the saved image, used for the preview and for the share Uri.
     */
    private String pathSaved_act_save;
    private InterstitialAd interstitial;
    /**
     * Holds R.id.btn_home or R.id.back_image while an interstitial is showing; onAdClosed switches
     * on it.
     */
    private int id;

    private void clickEvent() {
        // All four tiles use this activity's onClick, which tells them apart by view id.
        llWhatsapp_act_share.setOnClickListener(this);
        llFacebook_act_share.setOnClickListener(this);
        llInstagram_act_share.setOnClickListener(this);
        llShareMore_act_share.setOnClickListener(this);

        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a loaded ad, MainActivity starts with no clear flags and this screen
                // finishes.
                id = R.id.btn_home;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    startActivity(new Intent(ImageShareActivity.this, MainActivity.class));
                    finish();
                }

            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back icon, back key and the ad-close path all start MyCreationActivity with
                // CLEAR_TOP|CLEAR_TASK.
                id = R.id.back_image;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    startActivity(new Intent(ImageShareActivity.this
                            , MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        bindview();
        clickEvent();
        loadAd();
    }

    private void bindview() {
        imgFinalImg_act_share = findViewById(R.id.imgFinalImg_act_share);
        llWhatsapp_act_share = findViewById(R.id.llWhatsapp_act_share);
        llFacebook_act_share = findViewById(R.id.llFacebook_act_share);
        llInstagram_act_share = findViewById(R.id.llInstagram_act_share);
        llShareMore_act_share = findViewById(R.id.llShareMore_act_share);
        // Precondition: the launching intent has extras with an "image_path" string; ViewImage
        // supplies it.
        pathSaved_act_save = getIntent().getExtras().getString("image_path");

        ic_back = findViewById(R.id.back_image);
        ic_home = findViewById(R.id.btn_home);

        // Glide decodes the file in the background and fills the preview when it is ready.
        Glide.with(this).load(pathSaved_act_save).into(imgFinalImg_act_share);

    }

    @Override
    public void onBackPressed() {
        // The back key does the same as the back icon, including the ad check.
        id = R.id.back_image;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            startActivity(new Intent(ImageShareActivity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new send intent: the stream is a file Uri of the saved path, and the
        // text adds the app name and a store link built from this package name.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved_act_save)));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getPackageName());
        switch (v.getId()) {
            // llWhatsapp_act_share has no case of its own and lands here, so the default branch
            // pins the intent to the package below.
            default:

                try {
                    // setPackage limits resolution to one app; if it is not installed,
                    // startActivity throws ActivityNotFoundException, which is caught and shown as
                    // a toast.
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.whatsapp_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llFacebook_act_share:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.facebook_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llInstagram_act_share:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.instagram_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llShareMore_act_share:
                // No package is pinned here, so the chooser lists every app that accepts the
                // intent.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;

        }
    }

    private void loadAd() {
        // When offline the banner request is skipped and its view is hidden, so it takes no space.
        if (Glob.Utils.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.admob_inter));

        // Requested even offline; a failed load only means isLoaded stays false and the exits
        // navigate at once.
        interstitial.loadAd(new AdRequest.Builder().build());

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Only the two exit ids act here; each starts the next screen and then finishes
                // this one.
                switch (id) {

                    case R.id.back_image:

                        startActivity(new Intent(ImageShareActivity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    case R.id.btn_home:
                        startActivity(new Intent(ImageShareActivity.this, MainActivity.class));
                        finish();
                        break;
                }

                // Loads a fresh ad so a later exit can show one again.
                requestNewInterstitial();
            }

        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
