/*
 * Lists frame images in a RecyclerView from drawable resource ids and passes every tap to the
 * listener with the image id and a position. Repeated taps on the same row are all reported.
 */
package studio.lanrevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import studio.lanrevel.R;
import studio.lanrevel.gettersetter.DataList;
import studio.lanrevel.helper.FrameItemClickListener;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.MyViewHolder> {

    private ArrayList<DataList> arrayList=new ArrayList<>();
    private FrameItemClickListener frameItemClickListener;
    private Context context;
    private static int lastPosition = -1;



    public class MyViewHolder extends RecyclerView.ViewHolder {


        private ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);



        }
    }


    /**
     * The adapter keeps a reference to the caller's list, so later changes to that list show up
     * here.
     */
    public FrameListAdapter(ArrayList<DataList> frameList,FrameItemClickListener  frameItemClickListener) {
        this.arrayList = frameList;
        this.frameItemClickListener=frameItemClickListener;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_list_row, parent, false);

        return new MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final DataList dataList = arrayList.get(position);

            // setImageResource requires getImg_id to be a drawable resource id, and that same id
            // is sent to the listener.
            holder.iv.setImageResource(dataList.getImg_id());

            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position sent is the one captured at bind time. If a row is bound at 2
                    // and a row is then inserted above it without a rebind, a tap still reports 2.
                    frameItemClickListener.onframeItemClick(dataList.getImg_id(),position);
                    lastPosition=holder.getAdapterPosition();

                }
            });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
