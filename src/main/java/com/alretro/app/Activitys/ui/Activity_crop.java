package com.alretro.app.Activitys.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alretro.app.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image from the "imageUri" extra and returns the saved file's path in the "imagePath"
 * extra.
 */
public class Activity_crop extends AppCompatActivity {


        public CropImageView cropView;
        public ImageView saveButton;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_crop);

            // تحديد العناصر في الشاشة
            saveButton = findViewById(R.id. image_crop_save);
            cropView  = findViewById(R.id.image_crop_widget);

            // استقبال URI الصورة
            Uri imageUri = getIntent().getParcelableExtra("imageUri");


            // تحميل الصورة في أداة القص
            cropView.setImageUriAsync(imageUri);

            // تحديد شكل القص بناء على القيمة المستلمة من الشاشة الأخرى
            String cropShape = getIntent().getStringExtra("CropShape");
            // "profile" gives an oval crop and "post" a rectangle; any other value keeps the
            // default shape with a free aspect ratio.
            if (cropShape.equals("profile")) {
                cropView.setCropShape(CropImageView.CropShape.OVAL);
            } else if (cropShape.equals("post")) {
                cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            } else {
                cropView.setFixedAspectRatio(false); // إلغاء القيد لتحديد نسبة العرض إلى الارتفاع
            }


            // عند الانتهاء من القص وحفظ الصورة
            cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                @Override
                public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                    // Runs once the crop started by the save button's getCroppedImageAsync
                    // finishes.
                    if (result.getError() == null) {
                        // الصورة صالحة، قم بحفظها
                        Bitmap croppedBitmap = result.getBitmap();
                        // The name is fixed in the cache dir, so each crop replaces the previous
                        // file.
                        File croppedFile = new File(getCacheDir(), "cropped_image.jpg");
                        if (croppedFile.exists()) {
                            croppedFile.delete();
                        }
                        // الحصول على مسار الملف المقتصص
                        String croppedFilePath = croppedFile.getAbsolutePath();
                        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A file that could not be written is answered as a crop error.
                            croppedFilePath = "null";
                        }

                        // The launching intent is reused, so the caller gets its own extras back
                        // along with "imagePath".
                        Intent resultIntent = getIntent();
                        resultIntent.putExtra("imagePath", croppedFilePath);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        // الصورة غير صالحة
                        Intent resultIntent = getIntent();
                        // On a crop error the caller still gets RESULT_OK, with "imagePath" set to
                        // the text "null", so it must check for that value.
                        resultIntent.putExtra("imagePath", "null");
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            });

            // النقر على زر الحفظ
            saveButton.setOnClickListener(this::onSaveClicked);
        }

        private void onSaveClicked(View view) {
            // تعطيل زر الحفظ ومنع النقر المتكرر
            saveButton.setClickable(false);

            // الحصول على الصورة المقتصة ومعالجة الحدث
            cropView.getCroppedImageAsync();
        }



}
