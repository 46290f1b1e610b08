package mobi.velvario.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import mobi.velvario.R;
import mobi.velvario.info.ImageInfo;

/*
Creates the avatar grid: each cell shows one image from assets/avatars
 */
public class ProfileAdapter extends ArrayAdapter<ImageInfo> {

    private Context mContext;
    private int layoutResourceId;

    public ProfileAdapter(Context context, int layoutResourceId, ArrayList<ImageInfo> data) {
        super(context, layoutResourceId, data);
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.image);
        ImageInfo item = getItem(position);
        try {
            InputStream is = mContext.getAssets().open("avatars/" + item.getFile());
            image.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            // A missing file leaves the cell empty.
            image.setImageDrawable(null);
        }
        return row;
    }
}
