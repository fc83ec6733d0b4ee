/*
 * Lists the music files bundled under the "musics" assets folder in a two-column grid and returns
 * the chosen file's path to the caller as a "path" extra with RESULT_OK. onCreate binds the views,
 * then setupViews starts a MusicLoadTask that reads the asset list and builds the adapter off the
 * main thread, attaching it afterwards. Until then the adapter field is null, which option and
 * onPause check. A button opens MusicSelectionActivity for device music, and a path it returns is
 * passed straight through. When ads are enabled, an ad is requested into the container.
 */
package com.jaltero.valentinedayvideomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.adapters.MusicListAdapter;
import com.jaltero.valentinedayvideomaker.utils.GridSpacingDecoration;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@SuppressLint({"WrongConstant"})
public class AssetsMusicSelectActivity extends AppCompatActivity {
   // Request code for the device-music picker; onActivityResult matches returned results against
   // it.
   static int requestCode = 104;
   MusicListAdapter adapter;
   Context context;
   ImageView deviceStorageButton;
   ProgressBar loadingBar;
   RecyclerView recyclerView;
   private RelativeLayout adContainer;

   private void setupViews() {
      LayoutUtils.setViewSize(this.deviceStorageButton, 400, 94);
      // The task delivers its result through a later main-thread callback, so the decoration added
      // next is in place before the grid is filled.
      new MusicLoadTask().execute();
      // The span of 2 matches the two-column GridLayoutManager set in MusicLoadTask.onPostExecute;
      // the spacing is scaled through LayoutUtils like the button size.
      this.recyclerView.addItemDecoration(new GridSpacingDecoration(2, LayoutUtils.scaleSize(47), true));
   }

   public void back(View view) {
      this.onBackPressed();
   }

   public void device_musics(View view) {
      this.startActivityForResult(new Intent(this.context, MusicSelectionActivity.class), requestCode);
   }

   public ArrayList<String> getMusicList() {
      // Called from the background task; copies the asset names into a mutable list for the
      // adapter.
      return new ArrayList<>(Arrays.asList(LayoutUtils.listAssets("musics", this.context)));
   }

   public void onActivityResult(int request, int resultCode, Intent data) {
      super.onActivityResult(request, resultCode, data);
      // Any result but RESULT_OK keeps this screen open without a message. The picker's "path"
      // extra is handed straight back to this activity's caller.
      if(resultCode == RESULT_OK) {
         if(request == requestCode) {
            String path = null;
            // A null Intent or a missing "path" extra both end in the failure toast below, and the
            // screen stays open.
            if(data != null) {
               path = data.getStringExtra("path");
            }

            if(path != null) {
               Intent result = new Intent();
               result.putExtra("path", path);
               this.setResult(RESULT_OK, result);
               this.finish();
            } else {
               Toast.makeText(this.context, "failed to select music", Toast.LENGTH_SHORT).show();
            }
         } else {
            // An OK result for any request code other than requestCode shows this message instead
            // of returning a path.
            Toast.makeText(this.context, "Music selection cancelled", Toast.LENGTH_SHORT).show();
         }
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_assets_music_select);
      this.context = this;
      // Views are looked up before setupViews, because it sizes this button and the task it starts
      // uses the progress bar and recycler view.
      this.deviceStorageButton = this.findViewById(R.id.device_storage_button);
      this.loadingBar = this.findViewById(R.id.assets_loading);
      this.recyclerView = this.findViewById(R.id.assets_recycler_view);
      this.setupViews();
      // Bound before loadAd, which places its ad views in this container.
      this.adContainer = this.findViewById(R.id.adView);
      if(AdManager.isAdEnabled()) {
         this.loadAd(true, false);
      }

   }

   public void onDestroy() {
      super.onDestroy();
   }

   public void onPause() {
      super.onPause();
      // The adapter is null until the load task finishes, and its player field may be null, so
      // both are checked before pausing preview playback.
      if(this.adapter != null && this.adapter.mediaPlayer != null) {
         this.adapter.mediaPlayer.pause();
      }

   }

   public void onResume() {
      super.onResume();
   }

   public void option(View view) {
      // An empty path means no music is selected; none can be before the list has loaded.
      String path = this.adapter == null ? "" : this.adapter.getSelectedPath();
      if(path.equals("")) {
         Toast.makeText(this.context, "Please select atleast one music file", Toast.LENGTH_SHORT).show();
      } else {
         Intent result = new Intent();
         result.putExtra("path", path);
         this.setResult(RESULT_OK, result);
         this.finish();
      }

   }

   // tries a native ad first and falls back to a banner when it fails
   private void loadAd(boolean nativeAd, boolean bannerAd) {
      try {
         if(nativeAd) {
            AdManager.loadNativeAd(this, this.adContainer, new NativeAdListener() {
               public void onError(Ad ad, AdError error) {
                  // A native-ad error retries once as a banner.
                  AssetsMusicSelectActivity.this.loadAd(false, true);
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
                  // With both flags false this call loads nothing more, so a failed banner is the
                  // last attempt.
                  AssetsMusicSelectActivity.this.loadAd(false, false);
               }
            }));
         }
      } catch (Exception e) {
         // Any exception while building an ad hides the container so it takes no layout space.
         this.adContainer.setVisibility(View.GONE);
      }
   }

   // Builds the adapter on a background thread and writes it to the outer adapter field;
   // onPostExecute, which runs on the main thread, attaches it to the recycler view. The
   // activity's views are touched only in onPreExecute and onPostExecute, not in doInBackground.
   public class MusicLoadTask extends AsyncTask<Void, Void, Void> {
      public Void doInBackground(Void... params) {
         ArrayList<String> musicList = AssetsMusicSelectActivity.this.getMusicList();
         AssetsMusicSelectActivity.this.adapter = new MusicListAdapter(musicList, AssetsMusicSelectActivity.this.context);
         return null;
      }

      public void onPostExecute(Void result) {
         super.onPostExecute(result);
         AssetsMusicSelectActivity.this.recyclerView.setAdapter(AssetsMusicSelectActivity.this.adapter);
         AssetsMusicSelectActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(AssetsMusicSelectActivity.this.context, 2));
         AssetsMusicSelectActivity.this.loadingBar.setVisibility(View.GONE);
      }

      public void onPreExecute() {
         super.onPreExecute();
         // Shown before loading starts and hidden again once the adapter is attached.
         AssetsMusicSelectActivity.this.loadingBar.setVisibility(View.VISIBLE);
      }
   }
}
