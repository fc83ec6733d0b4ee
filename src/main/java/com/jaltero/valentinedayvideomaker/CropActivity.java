/*
 * Lets the user crop the image named by the "path" extra: rotate it by quarter turns, flip it, and
 * pick a 9:16, 16:9 or 1:1 frame, with 9:16 as the default. option stores the crop in the static
 * croppedImage and shows an interstitial. Once the ad closes or fails to load, it opens
 * VideoMakerActivity and finishes. When ads are enabled, loadAd fills the container, stepping from
 * a native ad to a banner to a backup view on each failure.
 */
package com.jaltero.valentinedayvideomaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

public class CropActivity extends AppCompatActivity {
   /**
    * Static so the crop outlives this activity, which finishes right after setting it; the bitmap
    * stays referenced until overwritten.
    */
   public static Bitmap croppedImage;
   Context context;
   ImageView flipVerticalButton;
   ImageView flipHorizontalButton;
   CropImageView cropImageView;
   ImageView rotateLeftButton;
   ImageView rotateRightButton;
   private RelativeLayout adContainer;

   private void setupCropView() {
      // The "path" extra is parsed as a URI string and loaded asynchronously, so the image can
      // appear after onCreate returns.
      this.cropImageView.setImageUriAsync(Uri.parse(this.getIntent().getStringExtra("path")));
      this.cropImageView.setGuidelines(CropImageView.Guidelines.ON);
      // Starting frame; ninesixteen sets this same ratio again.
      this.cropImageView.setAspectRatio(9, 16);
   }

   private void setupButtons() {
      // All four tool buttons get the same 228 by 154 size.
      LayoutUtils.setViewSize(this.flipHorizontalButton, 228, 154);
      LayoutUtils.setViewSize(this.flipVerticalButton, 228, 154);
      LayoutUtils.setViewSize(this.rotateLeftButton, 228, 154);
      LayoutUtils.setViewSize(this.rotateRightButton, 228, 154);
   }

   public void back(View view) {
      this.onBackPressed();
   }

   public void fliphorizontally(View view) {
      this.cropImageView.flipImageHorizontally();
   }

   public void flipvertically(View view) {
      this.cropImageView.flipImageVertically();
   }

   public void ninesixteen(View view) {
      this.cropImageView.setAspectRatio(9, 16);
   }

   public void onActivityResult(int request, int resultCode, Intent data) {
      super.onActivityResult(request, resultCode, data);
      // Only request 203 is handled. On 204 the value from result.getError() is logged as the
      // throwable.
      if(request == 203) {
         CropImageView.CropResult result = CropImage.getActivityResult(data);
         if(resultCode == RESULT_OK) {
            result.getUri();
         } else if(resultCode == 204) {
            Log.e("CROPACTIVITY", "onActivityResult: ", result.getError());
         }
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_crop);
      this.context = this;
      this.flipHorizontalButton = this.findViewById(R.id.flipHorizontal);
      this.flipVerticalButton = this.findViewById(R.id.flipvertically);
      this.rotateLeftButton = this.findViewById(R.id.rotate_left);
      this.rotateRightButton = this.findViewById(R.id.rotate_right);
      // Every view is found before setupCropView and setupButtons, which use them.
      this.cropImageView = this.findViewById(R.id.crop_image_view);
      this.setupCropView();
      this.setupButtons();
      this.adContainer = this.findViewById(R.id.adView);
      if(AdManager.isAdEnabled()) {
         this.loadAd(true, false, false);
      }

   }

   public void onPause() {
      super.onPause();
   }

   public void onResume() {
      super.onResume();
   }

   public void oneone(View view) {
      this.cropImageView.setAspectRatio(1, 1);
   }

   public void option(View view) {
      // The crop is taken before the ad is shown, so the result does not depend on how the ad
      // ends.
      croppedImage = this.cropImageView.getCroppedImage();
      Log.i("CROPACTIVITY", "option: ");
      AdManager.showInterstitial(new AdListener() {
         // Closing the ad and failing to load it lead to the same step, so the flow continues
         // either way.
         public void onAdClosed() {
            CropActivity.this.startActivity(new Intent(CropActivity.this.context, VideoMakerActivity.class));
            CropActivity.this.finish();
         }

         public void onAdFailedToLoad(int errorCode) {
            CropActivity.this.startActivity(new Intent(CropActivity.this.context, VideoMakerActivity.class));
            CropActivity.this.finish();
         }
      });
   }

   public void rotateleft(View view) {
      // Works from the current angle: from 0 a left turn gives -90, and a right turn from there
      // gives 0 again.
      this.cropImageView.setRotatedDegrees(this.cropImageView.getRotatedDegrees() - 90);
   }

   public void rotateright(View view) {
      this.cropImageView.setRotatedDegrees(this.cropImageView.getRotatedDegrees() + 90);
   }

   public void sixteennine(View view) {
      this.cropImageView.setAspectRatio(16, 9);
   }

   // tries a native ad, then a banner, then the backup ad view
   private void loadAd(boolean nativeAd, boolean bannerAd, boolean backupAd) {
      try {
         if(nativeAd) {
            AdManager.loadNativeAd(this, this.adContainer, new NativeAdListener() {
               public void onError(Ad ad, AdError error) {
                  // A native-ad failure moves on to the banner stage.
                  CropActivity.this.loadAd(false, true, false);
               }

               public void onAdClicked(Ad ad) {
               }

               public void onAdLoaded(Ad ad) {
               }

               public void onLoggingImpression(Ad ad) {
               }

               public void onMediaDownloaded(Ad ad) {
               }
            });
         } else if(bannerAd) {
            this.adContainer.addView(AdManager.createBannerAd(this, new AdListener() {
               public void onAdFailedToLoad(int errorCode) {
                  // A banner failure moves on to the backup view, the last stage, which has no
                  // failure callback of its own.
                  CropActivity.this.loadAd(false, false, true);
               }
            }));
         } else if(backupAd) {
            this.adContainer.addView(AdManager.createBackupAdView(this));
         }
      } catch (Exception e) {
         // Any exception while building an ad hides the container.
         this.adContainer.setVisibility(View.GONE);
      }
   }
}
