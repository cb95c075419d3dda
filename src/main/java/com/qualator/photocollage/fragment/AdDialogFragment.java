/*
 * Shows a message built from the amount and type given to newInstance, and reports the user's
 * answer once through whichever listener setter was used. A tap on watch marks the dialog answered
 * before dismissing, so the later onDestroyView skips the cancel path. Every other way of closing,
 * including the cancel button, ends in onDestroyView and the cancel callbacks. A view torn down
 * only for a configuration change reports nothing.
 */
package com.qualator.photocollage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qualator.photocollage.R;

/**
 * Offers to watch a rewarded ad for an amount of a reward type. Watching calls the listener's
 * accept methods; cancelling or dismissing calls its cancel methods.
 */
public class AdDialogFragment extends DialogFragment {
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_TYPE = "type";

    /** The three screens name the same two answers differently; each overrides its own pair. */
    public interface AdDialogInteractionListener {
        default void onAccept() {
        }

        default void onWatchAd() {
        }

        default void onWatchAdClicked() {
        }

        default void onCancel() {
        }

        default void onCancelled() {
        }
    }

    private AdDialogInteractionListener listener;
    /**
     * Set on watch and after the cancel callbacks, so neither set fires twice.
     */
    private boolean answered;

    /**
     * The values go in the arguments Bundle, so they survive the system recreating the fragment.
     */
    public static AdDialogFragment newInstance(int amount, String type) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AMOUNT, amount);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All three setters write the same field, so the last call wins.
     */
    public void setListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    public void setInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad_offer, container, false);
        // Throws if the fragment was created without newInstance.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.txtAdOfferMessage)).setText(
                getString(R.string.ad_offer_message, args.getInt(ARG_AMOUNT), args.getString(ARG_TYPE)));
        view.findViewById(R.id.btnAdOfferWatch).setOnClickListener(v -> {
            answered = true;
            // Dismissing after answered is set means onDestroyView finds the answer already given.
            dismiss();
            if (listener != null) {
                // All three accept methods are called; a listener overrides the one it uses and
                // the rest stay no-ops.
                listener.onAccept();
                listener.onWatchAd();
                listener.onWatchAdClicked();
            }
        });
        // No callback here; the cancel report comes from onDestroyView.
        view.findViewById(R.id.btnAdOfferCancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null activity counts as a real close, while a rotation or other configuration change
        // reports no cancel.
        if (!answered && listener != null
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            answered = true;
            listener.onCancel();
            listener.onCancelled();
        }
    }
}
