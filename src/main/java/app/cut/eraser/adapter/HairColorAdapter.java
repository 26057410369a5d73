/*
 * Builds a horizontal list whose position 0 is a hue strip and whose later positions are round
 * colour swatches, so swatch position n shows colors[n - 1]. The strip reports a colour on finger
 * lift through onColorSelected. A swatch tap moves the white ring by redrawing the old and new
 * rows, then reports both positions through onColorIndexSelected. selectedPosition is the only
 * state kept between binds, and views are built in code, not inflated.
 */
package app.cut.eraser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cut.eraser.utils.DimenUtils;

/**
 * The hair colour list: first a hue strip (a touch on it picks that hue), then one swatch per
 * colour. Swatches report their position (1 for the first colour) and the one chosen before.
 */
public class HairColorAdapter extends RecyclerView.Adapter<HairColorAdapter.ColorHolder> {

    /**
     * Both callbacks are optional: every call first checks that a listener is set.
     */
    public interface OnColorClickListener {
        void onColorSelected(int color);

        void onColorIndexSelected(int position, int previousPosition);
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The stops run through the standard HSV hues 0, 60, 120, 180, 240 and 300, and red again for
     * 360, spaced evenly. A point's share of the strip width times 360 therefore gives the hue
     * drawn under the finger.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Context context;
    private final int[] colors;
    private OnColorClickListener listener;
    /**
     * Adapter position of the ringed swatch; -1 until the first tap, and never 0, since the strip
     * is not bindable.
     */
    private int selectedPosition = -1;

    public HairColorAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the strip in front of the colours.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        int size = DimenUtils.dpToPx(context, 40);
        // With 40dp as the size, the strip is 160dp wide and each swatch 40dp, and every row has a
        // 5dp margin on all sides.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(viewType == 0 ? size * 4 : size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        if (viewType == 0) {
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, HUES));
            // Returning true claims every event from ACTION_DOWN on, which is what lets the
            // ACTION_UP arrive here. The width check keeps the division away from zero before
            // layout.
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null && v.getWidth() > 0) {
                    // For example, a lift at x = 240 on a 480px strip gives 180, cyan; a lift
                    // dragged past either end is clamped into 0 to 359.
                    float hue = Math.max(0, Math.min(359, 360f * event.getX() / v.getWidth()));
                    // Only the hue is chosen; saturation 0.8 and value 0.6 are fixed for every
                    // strip pick.
                    listener.onColorSelected(Color.HSVToColor(new float[]{hue, 0.8f, 0.6f}));
                }
                return true;
            });
        }
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // The strip's look and touch handling were set when its view was made, so there is nothing
        // to bind.
        if (position == 0) {
            return;
        }
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position - 1]);
        // the chosen swatch gets a white ring
        swatch.setStroke(position == selectedPosition ? DimenUtils.dpToPx(context, 3) : 0, Color.WHITE);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            int previous = selectedPosition;
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after rows move.
            selectedPosition = holder.getAdapterPosition();
            // Both rows are redrawn, so the old ring goes and the new one appears.
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onColorIndexSelected(selectedPosition, previous);
            }
        });
    }
}
