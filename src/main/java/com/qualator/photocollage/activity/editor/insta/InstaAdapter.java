/*
 * Supplies a RecyclerView with square background choices: a fixed run of drawable backgrounds
 * followed by solid colours from DataBinder. Each item paints itself from a drawable resource or
 * from a raw colour, depending on its flag. A border marks the one selected position. Tapping an
 * item stores its position, reports the item to the listener and rebinds every row so the border
 * moves. setSelectedPosition lets the host move the border without a callback.
 */
package com.qualator.photocollage.activity.editor.insta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class InstaAdapter extends RecyclerView.Adapter<InstaAdapter.ViewHolder> {
    /**
     * Filled once in the constructor: 17 drawable entries with the blur entry at index 0, then
     * colour entries; indices here are the adapter positions.
     */
    public List<SquareView> squareViews;
    private Context context;
    private BackgroundInstaListener listener;
    /**
     * Defaults to 0, so the first (blur) square shows the selected border until another position
     * is chosen.
     */
    private int selectedPosition;

    /**
     * background holds a drawable or colour resource id when isColor is false, and a colour value
     * when it is true; the two-argument constructor leaves isColor false.
     */
    public class SquareView {
        public boolean isColor;
        public int background;
        public String label;

        SquareView(int background, String label) {
            this.background = background;
            this.label = label;
        }

        SquareView(int background, String label, boolean isColor) {
            this.background = background;
            this.label = label;
            this.isColor = isColor;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View squareView;
        private ConstraintLayout wrapSquareView;

        public ViewHolder(View itemView) {
            super(itemView);
            squareView = itemView.findViewById(R.id.squareView);
            wrapSquareView = itemView.findViewById(R.id.wrapSquareView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is detached or an update is pending, so such
            // a tap is ignored rather than indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = position;
            listener.onSquareSelected(squareViews.get(selectedPosition), selectedPosition);

            // Both the previously and newly selected rows need their border redrawn, so every row
            // is rebound.
            notifyDataSetChanged();
        }
    }

    public InstaAdapter(Context context, BackgroundInstaListener listener) {
        this.context = context;
        this.listener = listener;
        squareViews = new ArrayList<>();

        squareViews.add(new SquareView(R.drawable.background_blur, "Blur"));
        squareViews.add(new SquareView(R.color.white, "White"));
        squareViews.add(new SquareView(R.color.black, "Black"));
        squareViews.add(new SquareView(R.drawable.gradient_1, "G1"));
        squareViews.add(new SquareView(R.drawable.gradient_2, "G2"));
        squareViews.add(new SquareView(R.drawable.gradient_3, "G3"));
        squareViews.add(new SquareView(R.drawable.gradient_4, "G4"));
        squareViews.add(new SquareView(R.drawable.gradient_5, "G5"));
        squareViews.add(new SquareView(R.drawable.gradient_11, "G11"));
        squareViews.add(new SquareView(R.drawable.gradient_10, "G10"));
        squareViews.add(new SquareView(R.drawable.gradient_6, "G6"));
        squareViews.add(new SquareView(R.drawable.gradient_7, "G7"));
        squareViews.add(new SquareView(R.drawable.gradient_13, "G13"));
        squareViews.add(new SquareView(R.drawable.gradient_14, "G14"));
        squareViews.add(new SquareView(R.drawable.gradient_16, "G16"));
        squareViews.add(new SquareView(R.drawable.gradient_17, "G17"));
        squareViews.add(new SquareView(R.drawable.gradient_18, "G18"));


        // solid colour swatches, all but the last two entries
        List<Integer> colors = DataBinder.getColorsForType("");
        // Because of the minus two, a list of two or fewer colours adds nothing; with 10 colours,
        // indices 0 to 7 are added.
        for (int i = 0; i < colors.size() - 2; i++) {
            SquareView squareView = new SquareView(colors.get(i), "", true);
            squareViews.add(squareView);

        }

    }

    /**
     * Always the blur entry, since the constructor adds it first.
     */
    public SquareView getFirstSquare() {
        return squareViews.get(0);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_view_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SquareView squareView = squareViews.get(position);
        // Colour entries use the stored value directly; all others are loaded as resources, which
        // also covers the white and black colour resources.
        if (squareView.isColor) {
            holder.squareView.setBackgroundColor(squareView.background);
        } else {
            holder.squareView.setBackgroundResource(squareView.background);
        }
        // Every bind sets one of the two borders, so a recycled row never keeps the selected
        // border from its previous position.
        if (selectedPosition == position) {
            holder.wrapSquareView.setBackground(context.getResources().getDrawable(R.drawable.border_view));
        } else {
            holder.wrapSquareView.setBackground(context.getResources().getDrawable(R.drawable.border_transparent_view));
        }
    }

    @Override
    public int getItemCount() {
        return squareViews.size();
    }

    public interface BackgroundInstaListener {
        public void onSquareSelected(SquareView squareView, int position);
    }

    /**
     * The position is expected to lie within squareViews; the listener is not notified, only the
     * rows are redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
