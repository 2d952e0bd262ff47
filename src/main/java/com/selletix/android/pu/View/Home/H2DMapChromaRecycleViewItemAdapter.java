/*
 * Fills a RecyclerView with one row per Home2DMapChroma entry, each row showing the result of
 * combining a colour table with a gray table. For each row the adapter fetches both tables from
 * ColorMapManager for the active layout, passes them to the IColorMapCalculator for the row's
 * colour-map type, and then takes one of two paths. Chroma rows recolour a bundled sample picture
 * through the merged table. Other rows draw the row's gray curve and a bar built from its gray
 * table. The owner supplies the rows and the paired index through setData and
 * setCalculateDataIndex before binding, and receives taps through IListener.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.Home2DMapChroma;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.ColorMap.ColorMapData;
import com.selletix.android.pu.Utils.ColorMap.ColorMapManager;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.ColorMap.IColorMapCalculator;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.nio.ByteBuffer;
import java.util.List;

public class H2DMapChromaRecycleViewItemAdapter extends RecyclerView.Adapter<H2DMapChromaRecycleViewItemAdapter.ViewHolder> {
    /**
     * Receives the index field of the tapped item, not its adapter position.
     */
    public interface IListener{
        public void  onClick(int index);
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Item last bound to this holder; the click handler reads it at tap time.
         */
        private Home2DMapChroma home2DMapChroma;
        private TextView textView;
        private ImageView imageView; // 这个是灰阶块，有可能是显示 二维数组，也有可能显示的是灰阶块
        private ImageView imageViewGrayBar; // 显示灰阶条，自己产生的，非文件里面读取的
        private View viewShowHide;
        private LinearLayout layoutItemsUnit;
        private HGrayCurveView grayCurveView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            grayCurveView = itemView.findViewById(R.id.gray_curve_view);
            imageView = itemView.findViewById(R.id.imageview);
            textView = itemView.findViewById(R.id.textview);
            layoutItemsUnit = itemView.findViewById(R.id.layout_items_unit);
            viewShowHide = itemView.findViewById(R.id.view_show_hide);
            imageViewGrayBar = itemView.findViewById(R.id.imageview_gray_bar);
        }
    }
    private android.content.Context context;
    private List<Home2DMapChroma> data;
    private H2DMapChromaRecycleViewItemAdapter.IListener listener;

    /**
     * Table index paired with every row: for chroma rows it picks the gray map, for other rows the
     * colour map, while the row's own index picks the other table.
     */
    private int calculateIndex;

    public void setListener(H2DMapChromaRecycleViewItemAdapter.IListener listener) {
        this.listener = listener;
    }

    public void setData(List<Home2DMapChroma> data){
        this.data = data;
    }

    /***
     * 这个是计算用到的index，需要在创建后就把值给 set进来
     * @param index
     */
    public void setCalculateDataIndex(int index){
        calculateIndex = index;
    }

    public H2DMapChromaRecycleViewItemAdapter(android.content.Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public H2DMapChromaRecycleViewItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_2dmapchroma_recycleview_item,viewGroup,false);
        return new H2DMapChromaRecycleViewItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final H2DMapChromaRecycleViewItemAdapter.ViewHolder viewHolder, int i) {
        // Read on every bind, so each rebind uses whichever layout is active at that moment.
        int channel = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        final Home2DMapChroma itemPosition = data.get(i);
        IColorMapCalculator colorMapCalculator = DeviceManager.getInstance().getColorMapCalculatorSet().calculator(ColorMapTypeDef.ColorMapType.parse(itemPosition.colorMapType));
        ByteBuffer rawData;
        ByteBuffer rawGray;
        // The row's own index selects the table the row stands for (the colour map when chroma,
        // the gray map otherwise) and calculateIndex selects the other one, so both tables are set
        // before calculate() runs.
        if(itemPosition.chroma){
            rawData= ColorMapManager.getInstance().colorMap(ColorMapTypeDef.ColorMapType.parse(itemPosition.colorMapType),itemPosition.index,channel);
            rawGray = ColorMapManager.getInstance().grayMap(ColorMapTypeDef.ColorMapType.parse(itemPosition.colorMapType),calculateIndex,channel);
        } else{
            rawData= ColorMapManager.getInstance().colorMap(ColorMapTypeDef.ColorMapType.parse(itemPosition.colorMapType),calculateIndex,channel);
            rawGray = ColorMapManager.getInstance().grayMap(ColorMapTypeDef.ColorMapType.parse(itemPosition.colorMapType),itemPosition.index,channel);
        }
        colorMapCalculator.setSrcColorMap(rawData);
        colorMapCalculator.setSrcGrayMap(rawGray);
        ByteBuffer outData = colorMapCalculator.calculate();
        if(itemPosition.chroma){
            // Sample picture decoded from the raw resource on each bind; calculate() recolours a
            // copy of it through outData.
            Bitmap grayBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.raw.demo_colormap);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageBitmap(calculate(grayBitmap,outData));
            viewHolder.grayCurveView.setVisibility(View.GONE);
            viewHolder.imageViewGrayBar.setVisibility(View.GONE);
        }else{
            // Gray data for the row's own index supplies both the curve's sample points and the
            // bytes for the bar.
            ColorMapData colorMapData = ColorMapManager.getInstance().grayMapData(itemPosition.colorMapType,itemPosition.index,channel);
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.grayCurveView.setVisibility(View.VISIBLE);
            viewHolder.grayCurveView.setPointsSample(colorMapData.samplePoints());
            viewHolder.imageViewGrayBar.setVisibility(View.VISIBLE);
            //计算灰阶条
            viewHolder.imageViewGrayBar.setImageBitmap(bitmapFromColorMap(colorMapData.data().array()));
        }
        viewHolder.textView.setText(itemPosition.text);
        viewHolder.layoutItemsUnit.setSelected(itemPosition.selected);
        // Unselected rows keep viewShowHide visible; the selected row hides it.
        viewHolder.viewShowHide.setVisibility(itemPosition.selected?View.GONE:View.VISIBLE) ;
        // Stored so the click handler below reports the item this holder currently shows.
        viewHolder.home2DMapChroma = itemPosition;
        // Attached only when a listener exists at bind time, so setListener has to come before
        // rows are bound for them to respond to taps.
        if(listener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(viewHolder.home2DMapChroma.index);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as no rows, so the adapter can be attached before setData.
        if(data != null){
            return data.size();
        }
        return 0;
    }

    // 每个条的宽
    private final static int bar_width = 32;
    private final static int stride = 32;

    /***
     * 根据色板生成灰阶条
     */
    private Bitmap bitmapFromColorMap( byte[] colors ) {
        // Each table entry takes 4 bytes; only the first three are used, as red, green and blue,
        // and a trailing partial entry is dropped. Example: 1024 bytes give 256 entries and a 32 x
        // 256 bitmap.
        int colorCount = colors.length / 4;
        int[] data_int = new int[colorCount * bar_width];
        int index = 0;
        int individualColorPositionY = 0;
        while (individualColorPositionY < colorCount){
            int color = Color.rgb(colors[index] & 0xff, colors[index + 1] & 0xff, colors[index + 2] & 0xff);
            // Rows are filled bottom-up, so entry 0 becomes the bottom row; with 256 entries it
            // lands in row 255, starting at array offset 255 * 32 = 8160.
            for (int i = 0; i < bar_width; i++) data_int[(colorCount - 1 - individualColorPositionY) * bar_width + i] = color;
            index += 4;
            individualColorPositionY++;
        }
        // The stride passed here equals bar_width because each row is exactly one bar wide;
        // Color.rgb makes every pixel fully opaque.
        return Bitmap.createBitmap(data_int, 0, bar_width, bar_width, colorCount, Bitmap.Config.ARGB_8888);
    }

    /**
     * Recolours a copy of src through a lookup table of 4-byte entries indexed by byte value, so
     * the table needs 256 entries (1024 bytes) for every byte value to be a valid index. Supported
     * configs produce a new bitmap of the same size and config.
     */
    private Bitmap calculate(Bitmap src, ByteBuffer bufferColorMap) {
        Bitmap.Config config = src.getConfig();
        // Other configs come back as the same, unrecoloured bitmap.
        if (config != Bitmap.Config.ALPHA_8 && config != Bitmap.Config.RGB_565 && config != Bitmap.Config.ARGB_8888)
            return src;

        // bufferColorMap must be backed by an accessible array, since ByteBuffer.array() throws
        // otherwise.
        byte[] buffer_colorMap = bufferColorMap.array();

        int h = src.getHeight();
        int w = src.getWidth();

        // Sized by getByteCount so the whole pixel copy fits; the lookups below write only to this
        // copy.
        ByteBuffer buffer_intput = ByteBuffer.allocate(src.getByteCount());
        src.copyPixelsToBuffer(buffer_intput);

        byte[] buffer = buffer_intput.array();

        ByteBuffer bufferout;
        switch (config) {
            case ARGB_8888:
                // Four bytes per pixel; index walks byte offsets.
                int countARGB_8888 = buffer.length / 4;
                int index;
                index = 0;
                for (int i = 0; i < countARGB_8888; i++) {
                    // Bytes 0 to 2 of each pixel are looked up in columns 0 to 2, whatever the
                    // channel order in memory; byte 3, the alpha, is kept.
                    int a = buffer[index + 0] & 0xff;
                    int r = buffer[index + 1] & 0xff;
                    int g = buffer[index + 2] & 0xff;
                    int b = buffer[index + 3] & 0xff;
                    // Example: a byte 0 of value 10 is replaced by table byte 4 * 10 + 0 = 40.
                    buffer[index + 0] = buffer_colorMap[4 * a + 0];
                    buffer[index + 1] = buffer_colorMap[4 * r + 1];
                    buffer[index + 2] = buffer_colorMap[4 * g + 2];
                    buffer[index + 3] = (byte) b;
                    index += 4;
                }
                bufferout = ByteBuffer.wrap(buffer);
                // A fresh bitmap receives the recoloured bytes.
                Bitmap outARGB_8888 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                outARGB_8888.copyPixelsFromBuffer(bufferout);
                return outARGB_8888;
            case ALPHA_8:
                // One byte per pixel, looked up in column 3 of the table: a value of 16 reads
                // table byte 4 * 16 + 3 = 67.
                int countA8 = buffer.length / 1;
                for (int i = 0; i < countA8; i++) {
                    buffer[i] = buffer_colorMap[4 * (buffer[i] & 0xff) + 3];
                }
                bufferout = ByteBuffer.wrap(buffer);
                Bitmap outAlpha8 = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                outAlpha8.copyPixelsFromBuffer(bufferout);
                return outAlpha8;
            case RGB_565:
                // Here index counts pixels, so the byte offsets are index * 2 and index * 2 + 1.
                int countRGB_565 = buffer.length / 2;
                index = 0;
                for (int i = 0; i < countRGB_565; i++) {
                    // 每个像素占两个字节，低字节在前
                    int DataValue = ((buffer[index * 2 + 1] & 0xff) * 256 + (buffer[index * 2] & 0xff));
                    // Unpacks 5-bit red, 6-bit green and 5-bit blue; for 0xFFFF that gives 31, 63
                    // and 31.
                    int R = ( ( DataValue & 0xF800 ) >> 11 );
                    int G = ( ( DataValue & 0x07E0 ) >> 5  );
                    int B = ( ( DataValue & 0x001F )       );
                    // Widens each channel to 0 to 255 before lookup, truncating: a red of 16
                    // becomes 16 * 255 / 31.0 = 131.6, so 131, which reads table byte 4 * 131 =
                    // 524.
                    R = (int) (R * 255 / 31.0);    // 0 - 31
                    G = (int) (G * 255 / 63.0);    // 0 - 63
                    B = (int) (B * 255 / 31.0);    // 0 - 31
                    R = (0xFF & buffer_colorMap[4 * R + 0]);
                    G = (0xFF & buffer_colorMap[4 * G + 1]);
                    B = (0xFF & buffer_colorMap[4 * B + 2]);
                    // Narrows the looked-up values back to 5, 6 and 5 bits by dropping low bits: a
                    // looked-up red of 200 becomes 25.
                    R = ( R >> 3 );
                    G = ( G >> 2 );
                    B = ( B >> 3 );
                    short temp = (short) ( ( R << 11 ) | ( G << 5 ) | ( B ) );
                    // Written back low byte first, the same order the pixel was read in.
                    buffer[index * 2 + 0] = (byte) (temp & 0xff);
                    buffer[index * 2 + 1] = (byte) ((temp >> 8) & 0xff);
                    index += 1;
                }
                bufferout = ByteBuffer.wrap(buffer);
                Bitmap outRGB_565 = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                outRGB_565.copyPixelsFromBuffer(bufferout);
                return outRGB_565;
            default:
                return src;
        }
    }
}
