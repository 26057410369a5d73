/*
 * Shows one chip per topic; a tap adds the topic to selectedTopics or removes it from there, and
 * redraws that chip. After the tap, the listener gets onAllTopicsSelected when nothing is chosen,
 * otherwise the chosen list and the tapped position. The chosen state is stored by name, so
 * onBindViewHolder restores it on recycled chips.
 */
package app.cut.eraser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.util.ArrayList;

/**
 * The shop's row of topic chips. A tap toggles a chip; the listener gets the chosen topics, or
 * onAllTopicsSelected once no chip is chosen.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {
    public FragmentActivity activity;
    public ArrayList<String> topics;
    /**
     * Chosen names in tap order, spelled as in topics.
     */
    public ArrayList<String> selectedTopics = new ArrayList<>();
    public OnTopicListener listener;

    public TopicAdapter(FragmentActivity activity, ArrayList<String> topics, OnTopicListener listener) {
        this.activity = activity;
        this.topics = topics;
        this.listener = listener;
    }

    /**
     * Topic names match ignoring case; -1 when there is no such topic.
     */
    public int getTopicPosition(String topic) {
        for (int i = 0; i < topics.size(); i++) {
            // For example, "love" finds "Love"; a null topic never matches and gives -1.
            if (topics.get(i).equalsIgnoreCase(topic))
                return i;
        }
        return -1;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(activity).inflate(R.layout.item_shop_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        String topic = topics.get(position);
        holder.txtTopic.setText(topic);
        holder.itemView.setSelected(selectedTopics.contains(topic));
        // The position is read at tap time, so the redraw hits the row that was tapped.
        holder.itemView.setOnClickListener(v -> onTopicClick(topic, holder.getAdapterPosition()));
    }

    private void onTopicClick(String topic, int position) {
        // remove returns false when the topic was not chosen, and then it is added; one call
        // toggles it.
        if (!selectedTopics.remove(topic))
            selectedTopics.add(topic);
        notifyItemChanged(position);
        if (selectedTopics.isEmpty())
            listener.onAllTopicsSelected();
        else
            listener.onTopicsSelected(selectedTopics, position);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TopicHolder extends RecyclerView.ViewHolder {
        public TextView txtTopic;
        public View overlayView;

        public TopicHolder(View itemView) {
            super(itemView);
            txtTopic = itemView.findViewById(R.id.txt_topic_name);
            overlayView = itemView.findViewById(R.id.view_topic_overlay);
        }
    }

    public interface OnTopicListener {
        void onAllTopicsSelected();

        void onTopicsSelected(ArrayList<String> topicList, int position);
    }
}
