package com.norvirio.childscontrol.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.norvirio.childscontrol.BaseActivity;
import com.norvirio.childscontrol.R;
import com.norvirio.childscontrol.view.AvatarPopup;

import java.io.File;

/**
 * 拍照或从相册选图，再裁剪到 imageDir/imageName
 */
public class PhotoActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 17;
    private static final int REQUEST_GALLERY = 16;
    private static final int REQUEST_CROP = 18;

    private String imageDir = "";
    private String imageName = "";
    private boolean cropped = false;
    private AvatarPopup popup;

    public void setImageDir(String dir) {
        imageDir = dir;
    }

    public void setImageName(String name) {
        imageName = name;
    }

    public boolean hasCroppedImage() {
        return cropped;
    }

    private Uri fileUri(String name) {
        new File(imageDir).mkdirs();
        return Uri.fromFile(new File(imageDir, name));
    }

    public void showPhotoPicker(View anchor) {
        popup = new AvatarPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (v.getId() == R.id.btn_take_picture) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri("temp.jpg"));
                    startActivityForResult(camera, REQUEST_CAMERA);
                } else if (v.getId() == R.id.btn_phone_picture) {
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, REQUEST_GALLERY);
                }
            }
        }, "");
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(imageName));
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cropped = requestCode == REQUEST_CROP && resultCode == RESULT_OK;
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            crop(fileUri("temp.jpg"));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            crop(data.getData());
        }
    }
}
