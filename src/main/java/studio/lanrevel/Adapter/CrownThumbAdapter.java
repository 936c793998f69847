/*
 * Shows crown thumbnails in a RecyclerView and reports a tapped crown to the listener. Each row
 * loads its image through Glide. Taps go through a single lastPosition value shared by every
 * holder of this adapter, so tapping the row that was reported last does nothing until a different
 * row is tapped.
 */
package studio.lanrevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import studio.lanrevel.R;
import studio.lanrevel.gettersetter.CrownDataList;
import studio.lanrevel.helper.CrownItemClickListener;

public class CrownThumbAdapter extends RecyclerView.Adapter<CrownThumbAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so changes
     * the caller makes to that list show up here.
     */
    private ArrayList<CrownDataList> crownarrayList=new ArrayList<>();
    private CrownItemClickListener crownItemClickListener;

    /**
     * Kept per adapter, so each editor's adapter starts afresh. It starts at -1, so the first tap
     * at a real position always counts.
     */
    private int lastPosition = -1;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivStricker;
        public MyViewHolder(View view) {
            super(view);

        ivStricker=(ImageView)view.findViewById(R.id.ivStricker);


        }
    }

    public CrownThumbAdapter(ArrayList<CrownDataList> crownarrayList,CrownItemClickListener crownItemClickListener,Context context) {
        this.crownarrayList = crownarrayList;
        this.crownItemClickListener=crownItemClickListener;
        this.context=context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sticker_item, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The item is held in a final local, so the click handler reports the item bound at this
        // time even if the list changes later.
        final CrownDataList crownDataList = crownarrayList.get(position);

        // The value from getCrown_id is both what Glide loads here and what the listener receives
        // on a tap.
        Glide.with(context).load(crownDataList.getCrown_id()).into(holder.ivStricker);
        holder.ivStricker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time. Tapping row 3 twice calls the
                // listener once, while tapping rows 3, 5 and then 3 calls it three times.
                if(lastPosition!=holder.getAdapterPosition()){
                    crownItemClickListener.onCrownItemClick(crownDataList.getCrown_id());
                    lastPosition=holder.getAdapterPosition();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor would throw here, because size is called with no
        // check.
        return crownarrayList.size();
    }


}
