/*
 * Turns InMobi native ad callbacks into calls on the mediation base listener. A successful load
 * goes through loadAdIntoView, which fills an inflated layout from the ad's icon, title, rating,
 * description and call-to-action text, adds the SDK's primary media view, and passes the resulting
 * white container to onNativeLoaded. A failed load maps the InMobi status code to an LVDO error
 * code for onNativeAdFailed, and clicks reach onNativeAdClicked. The activity from setActivity is
 * used for inflation and screen width, so it must be set before onAdLoadSucceeded. The icon is
 * downloaded afterwards by GetImageFromUrl.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.elmelia.ads.lw.inmobi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class InMobiNativeAdListener extends BaseAdListener implements InMobiNative.NativeAdListener,
        InMobiNative.NativeAdRequestListener {

    private static final String TAG = "InMobiNativeListener";
    /**
     * Context for inflating the ad layout and reading display metrics; null until setActivity is
     * called.
     */
    private Activity mActivity;

    InMobiNativeAdListener(Mediator mediator, Partner partner,
                           MediationBannerListener listener) {
        super(mediator, partner, listener);
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAdRequestCompleted(InMobiAdRequestStatus inMobiAdRequestStatus, InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdRequestCompleted inMobiAdRequestStatus: " + inMobiAdRequestStatus.getMessage());
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdLoadSucceeded");
        // The view is built and passed on straight away, while the icon may still be downloading.
        onNativeLoaded(loadAdIntoView(inMobiNative));
    }

    private View loadAdIntoView(final InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "loadAdIntoView");
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.inmobi_native_ad_layout, null);
        ImageView adIcon = view.findViewById(R.id.adIcon);
        // Runs on a background thread and sets the icon when done; a failed download leaves the
        // icon set to no bitmap.
        new GetImageFromUrl(adIcon).execute(inMobiNative.getAdIconUrl());
        TextView adTitle = view.findViewById(R.id.adTitle);
        adTitle.setText(inMobiNative.getAdTitle());
        RatingBar adRating = view.findViewById(R.id.adRating);
        float rating = inMobiNative.getAdRating();
        // A rating of exactly 0 is taken as no rating: 4.5 shows the bar with that value, while 0
        // hides it with GONE so it takes no space.
        if (Float.compare(rating, 0f) != 0) {
            adRating.setRating(rating);
            adRating.setVisibility(View.VISIBLE);
        } else {
            adRating.setVisibility(View.GONE);
        }

        FrameLayout adContent = view.findViewById(R.id.adContent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The whole display width in pixels, not the width of adContent, is the width asked of the
        // SDK for the primary view.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // This white container becomes the returned root view; the inflated layout is added to it
        // last.
        RelativeLayout primaryImageLayout = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.END_OF);
        primaryImageLayout.setLayoutParams(layoutParams);
        primaryImageLayout.setBackgroundColor(Color.WHITE);

        // The SDK supplies the media view sized to the given width, which is then placed inside
        // adContent.
        View primaryView = inMobiNative.getPrimaryViewOfWidth(adContent, primaryImageLayout, displayMetrics.widthPixels);
        adContent.addView(primaryView);

        TextView adDescription = view.findViewById(R.id.adDescription);
        adDescription.setText(inMobiNative.getAdDescription());
        Button adAction = view.findViewById(R.id.adAction);
        adAction.setText(inMobiNative.getAdCtaText());
        // The CTA button has the SDK report the click and open the landing page.
        adAction.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               inMobiNative.reportAdClickAndOpenLandingPage();
           }
         });
        primaryImageLayout.addView(view);
        return primaryImageLayout;
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        ElmeliaLogger.d(TAG, "Inmobi Native AD onAdLoadFailed..." + inMobiAdRequestStatus.getMessage());
        // Three status codes have their own LVDO error; any other code becomes INTERNAL_ERROR. No
        // view exists on failure, so null is passed.
        switch(inMobiAdRequestStatus.getStatusCode()) {
            case REQUEST_INVALID:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.INVALID_REQUEST);
                break;
            case NETWORK_UNREACHABLE:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.NETWORK_ERROR);
                break;
            case NO_FILL:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.NO_FILL);
                break;
            default:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdFullScreenDismissed");
    }

    @Override
    public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdFullScreenWillDisplay");
    }

    @Override
    public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdFullScreenDisplayed");
    }


    @Override
    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onUserWillLeaveApplication");
    }

    @Override
    public void onAdImpressed(InMobiNative inMobiNative) {
        // Only logged; no impression is passed to the base listener.
        Log.d(TAG, "Inmobi Native AD onAdDisplayed...");

    }

    @Override
    public void onAdClicked(InMobiNative inMobiNative) {
        Log.d(TAG, "Inmobi Native AD onAdClicked...");
        onNativeAdClicked(null);
    }

    @Override
    public void onMediaPlaybackComplete(InMobiNative inMobiNative) {
    }

    @Override
    public void onAdStatusChanged(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onAdStatusChanged");
    }

    @Override
    public void onUserSkippedMedia(InMobiNative inMobiNative) {
        ElmeliaLogger.d(TAG, "onUserSkippedMedia");
    }

    /**
     * Downloads one image in doInBackground and sets it on the ImageView in onPostExecute; only
     * the first URL given to execute is used.
     */
    private class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        GetImageFromUrl(ImageView img) {
            this.imageView = img;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String stringUrl = urls[0];
            return downloadImage(stringUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is null when any download or decode step failed, which clears the image.
            imageView.setImageBitmap(bitmap);
        }

        private Bitmap downloadImage(String url) {
            ElmeliaLogger.d(TAG, "downloadImage");
            Bitmap bitmap = null;
            InputStream inputStream= null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution with no downscaling.
            bmOptions.inSampleSize = 1;
            try {
                inputStream = getHttpConnection(url);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream,null,bmOptions);
                    inputStream.close();
                }
            } catch (IOException e) {
                // IOExceptions from getHttpConnection, such as a malformed URL, are logged here
                // and the method returns null.
                ElmeliaLogger.info(TAG, e);
            }
            return bitmap;
        }

        // URL parsing and opening errors reach the caller; connection errors are only logged.
        private InputStream getHttpConnection(String urlString) throws IOException {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();

            try {
                // For a non-HTTP URL the cast throws; the catch below logs it and the stream stays
                // null.
                HttpURLConnection connection = (HttpURLConnection) urlConnection;
                // Connecting and reading each give up after 10 seconds.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                // Any status other than 200, including redirects that were not followed, closes
                // the connection and leaves the stream null, so nothing is decoded.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    stream = connection.getInputStream();
                else
                    connection.disconnect();
            } catch (Exception e) {
                ElmeliaLogger.info(TAG, e);
                // Only an HTTP connection has a disconnect to call; after a failed cast there is
                // nothing to close.
                if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
            }

            return  stream;
        }
    }
}
