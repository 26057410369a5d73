/*
 * Works as a modal prompt hosted as a plain fragment. newInstance puts the cancel flag in the
 * arguments but keeps the listener in an ordinary field. onCreateView wires the two buttons and
 * the backdrop, and every way out goes through dismiss, which removes the fragment in its own
 * transaction. If the system rebuilds the fragment from its arguments, the listener is null, and
 * the upgrade button then only closes the prompt.
 */
package app.cut.eraser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The buy-premium prompt, shown over the preview in its container. "Upgrade" tells the listener,
 * which checks the premium status itself (the purchase goes through the billing service), and
 * closes the prompt; "close" only closes it. A cancelable prompt also closes on a tap outside
 * its card.
 */
public class PremiumDialog extends Fragment {
    /**
     * Set only by newInstance and never saved, so it can be null; the click handler checks it.
     */
    public Listener listener;

    public static PremiumDialog newInstance(boolean cancelable, Listener listener) {
        PremiumDialog dialog = new PremiumDialog();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_dialog, container, false);
        // The listener is called before dismiss, so it runs while the fragment is still added.
        view.findViewById(R.id.btn_premium_upgrade).setOnClickListener(v -> {
            if (listener != null)
                listener.onPremiumConfirmed();
            dismiss();
        });
        view.findViewById(R.id.btn_premium_close).setOnClickListener(v -> dismiss());
        // A cancelable prompt closes on a tap on its root view. Otherwise the root is made
        // clickable with no handler, so taps on the backdrop are consumed and do not reach the
        // views underneath.
        if (getArguments() != null && getArguments().getBoolean("cancelable"))
            view.setOnClickListener(v -> dismiss());
        else
            view.setClickable(true);
        return view;
    }

    /**
     * False before the prompt is added and from the moment a removal starts, so a prompt that is
     * being dismissed no longer counts as shown.
     */
    public boolean isShowing() {
        return isAdded() && !isRemoving();
    }

    /**
     * The isAdded check makes a second dismiss do nothing. commitAllowingStateLoss lets the
     * removal run even after the host has saved its state.
     */
    public void dismiss() {
        if (isAdded())
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public interface Listener {
        void onPremiumConfirmed();
    }
}
