/*
 * Shows a grid of font thumbnails taken from FontProvider and, when a row is tapped with a network
 * connection, downloads that font by name from the Google Play services font provider, then hands
 * the Typeface and the tapped position to the registered TextFont listener. A tap flows from the
 * ViewHolder click listener to requestFont, then to the provider callback, then to the listener.
 * The selected row is kept as a string, where empty means none, and setSelectedPosition rebinds
 * every row so only that row shows its border. All font fetches run on one background
 * HandlerThread shared by every adapter instance.
 */
package com.qualator.photocollage.col.addtext.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.FontProvider;
import com.qualator.photocollage.col.addtext.utils.QueryBuilder;
import com.qualator.photocollage.col.models.Font;
import com.qualator.photocollage.utils.DataBinder;

import java.util.List;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
    /**
     * Empty means no row is selected; otherwise it holds the decimal text written by
     * setSelectedPosition, which onBindViewHolder parses back to an int.
     */
    String selectedPosition = "";
    List<Font> fonts;
    Activity activity;
    private TextFont fontListener;
    /**
     * Per-instance reference to the shared handler, filled on the first call to obtainHandler.
     */
    private Handler handler = null;
    /**
     * Static, so it is created once and then reused by every FontsAdapter instance.
     */
    private static Handler sharedFontHandler = null;

    public FontsAdapter(Activity activity) {
        this.activity = activity;
        fonts = FontProvider.getFonts();
    }

    /**
     * The handler is created on the first request of any adapter and reused after that, so every
     * font request shares the one "fonts" HandlerThread.
     */
    private Handler obtainHandler() {
        if (handler == null) {
            if (sharedFontHandler == null) {
                HandlerThread handlerThread = new HandlerThread("fonts");
                handlerThread.start();
                sharedFontHandler = new Handler(handlerThread.getLooper());
            }
            handler = sharedFontHandler;
        }
        return handler;
    }

    private void requestFont(String name, final int pos) {
        // Builds the provider query from the font name with the best-effort option turned on.
        String query = new QueryBuilder(name).withBestEffort(true).build();
        Log.d("TAG", "Requesting a font. Query: " + query);

        // The certificate array lets the system check the provider's signing certificate before it
        // accepts the font.
        FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs);

        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(@NonNull Typeface typeface) {
                // pos is the position captured when the row was clicked. setFontListener must have
                // been called before a font arrives, because the listener is used here without a
                // check.
                fontListener.onFontReady(typeface, pos);
            }

            @Override
            public void onTypefaceRequestFailed(int i) {
                // i is the failure reason code from FontsContractCompat, shown as a raw number.
                Toast.makeText(activity, "Something went wrong :" + i, Toast.LENGTH_LONG).show();
            }
        };

        // The handler's background thread does the fetch, so the calling thread is not blocked
        // while the font downloads.
        FontsContractCompat.requestFont(activity, fontRequest, callback, obtainHandler());
    }

    @Override
    public void onBindViewHolder(@NonNull FontsAdapter.ViewHolder holder, final int position) {
        final Font fontModel = fonts.get(position);

        if (selectedPosition.equals("")) {
            holder.borderView.setVisibility(View.GONE);
        } else {
            // Example: after setSelectedPosition(3), only the row bound at position 3 shows its
            // border. Every other row hides it explicitly, because a recycled holder keeps the
            // visibility from its last bind.
            if (position == Integer.parseInt(selectedPosition)) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
        }

        holder.fontThumb.setImageResource(fontModel.getFontThumb());

    }

    @NonNull
    @Override
    public FontsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.font_adapter, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public void setFontListener(TextFont fontListener) {
        this.fontListener = fontListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = String.valueOf(selectedPosition);
        // A full rebind is needed because both the previously selected row and the new one change
        // their border.
        notifyDataSetChanged();
    }

    public interface TextFont {
        void onFontReady(Typeface typeface, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fontThumb;
        ImageView borderView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fontThumb = itemView.findViewById(R.id.font_item);
            borderView = itemView.findViewById(R.id.ivBorder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = getAdapterPosition();
                    // getAdapterPosition is negative while the holder has no settled position, so
                    // the value is clamped to 0 and the first font is requested instead.
                    if (currentPosition < 0) currentPosition = 0;
                    // Without a connection, no request is made and a short toast is shown.
                    if (DataBinder.isNetworkAvailable(activity)) {
                        Font fontModel = fonts.get(currentPosition);
                        requestFont(fontModel.getFontName(), currentPosition);
                    } else {
                        Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }
}
