/*
 * Opens the gallery picker from the pick button. When a photo comes back, it stores the photo's
 * Uri in the shared Utility.selectedImageUri and then opens the crop screen with isFromMain set.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

/**
 * The launcher: picks a photo from the gallery and hands it to ImageCropActivity through
 * Utility.selectedImageUri.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this request code, so results for any other request are ignored.
     */
    private static final int REQ_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utility.statusBarDark(this);
        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves selectedImageUri as it was and starts
        // nothing. The Uri is stored before the crop screen opens because that screen reads the
        // static field, not an extra.
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Utility.selectedImageUri = data.getData();
            Intent intent = new Intent(this, ImageCropActivity.class);
            // With isFromMain true the crop screen goes on to the editor; without it, the crop
            // screen only returns RESULT_OK, as the crop tests check.
            intent.putExtra("isFromMain", true);
            startActivity(intent);
        }
    }
}
