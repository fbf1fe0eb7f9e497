/*
 * A RecyclerView adapter that shows twelve fixed colours as cards and reports the colour of a
 * tapped card to the hosting context. The context passed to the constructor does three jobs: it
 * inflates the rows, loads the entry animation, and receives the click callback through
 * ColorInterface. Each bound card plays one shared Animation instance, and its click listener
 * reads the colour at its bound position from the same list that backs getItemCount.
 */
package com.renmerex.flashoncallandsms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renmerex.flashoncallandsms.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    ArrayList<Integer> colorList;
    private Context context;
    ColorInterface listener;
    Animation animation;

    public ColorAdapter(Context context) {
        this.context = context;
        colorList = generateColorList();
        // The context must implement ColorInterface; any other context makes this cast throw
        // ClassCastException at construction.
        listener = (ColorInterface) context;
        this.animation = AnimationUtils.loadAnimation(context,R.anim.alpha_scale_anim);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_row_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.cardView.setCardBackgroundColor(colorList.get(position));
        // All cards share this single Animation object, so the offset set next changes it for
        // every card that uses it.
        holder.cardView.startAnimation(animation);
        // The start offset is in milliseconds and equals the position, so the card at position 5
        // gets 5 ms.
        animation.setStartOffset(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the position given at bind time and looks up that colour when the card
                // is clicked.
                listener.onChangeBackgroundColor(colorList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    /**
     * The order of insertion sets each colour's position, and the list size of 12 is the item
     * count.
     */
    private ArrayList<Integer> generateColorList() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#ffffff"));//white
        list.add(Color.parseColor("#8b0000"));//dark red
        list.add(Color.parseColor("#8b4600"));//dark orange
        list.add(Color.parseColor("#3d3dff"));//dark indigo
        list.add(Color.parseColor("#00008b"));//dark blue
        list.add(Color.parseColor("#7E5E60"));//dark maroon
        list.add(Color.parseColor("#871f78"));//dark violet
        list.add(Color.parseColor("#FF1493"));//dark pink deep
        list.add(Color.parseColor("#016a86"));//dark cyan
        list.add(Color.parseColor("#ff0000"));//red
        list.add(Color.parseColor("#9400d3"));//dark violet 2
        list.add(Color.parseColor("#ffff00"));//yellow
        return list;
    }

    /**
     * Implemented by the context passed to the constructor, which receives the chosen colour as an
     * ARGB int.
     */
    public interface ColorInterface {
        void onChangeBackgroundColor(Integer color);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.colorCardView);
        }
    }
}
