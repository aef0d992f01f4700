/*
 * Builds small bitmaps for Html img tags, reading the src string as a little markup rather than a
 * path. getDrawable picks a style by substring: a filled numbered circle for "circle", an outlined
 * one for "hollowCircle", a boxed label for "stroke", and otherwise a two-row "front,back" text
 * tag. Each call makes a new Canvas, Paint and ARGB_8888 bitmap, sized from dp-derived pixels. It
 * then returns a BitmapDrawable whose bounds can differ from the bitmap, so the image is scaled to
 * them when drawn.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.util.regex.Pattern;

public final class TagImageGetter implements Html.ImageGetter {

    public final Context context;
    /**
     * Parsed with Color.parseColor, and an empty or null value means white. It fills the solid
     * circle and is the outline and text colour in the stroke and tag styles. An unparsable value
     * throws IllegalArgumentException.
     */
    public final String backgroundColor;
    /**
     * Number colour for the solid circle only; empty or null falls back to opaque black.
     */
    public final String textColor;
    /**
     * Used only for the label text of the stroke style, and only when non-null.
     */
    public final Typeface typeface;

    public TagImageGetter(Activity context, String backgroundColor, String textColor, Typeface typeface) {
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.typeface = typeface;
    }
    /**
     * Returns null for a null or empty source. The tag style returns null when the comma split
     * does not give exactly two parts. In both circle styles, leftover text that is not an integer
     * throws NumberFormatException.
     */
    @Override
    public final Drawable getDrawable(String source) {
        //(\\\"49\\\"hollowCircle 或（49hollowCircle) 自定义标签
        if (!TextUtils.isEmpty(source)){
            String numberStr ="";
            Drawable drawable =null;
            int size = 0;
            // The match is case-sensitive, so "hollowCircle" has no lowercase "circle" and reaches
            // the next branch. Removing the escaped quotes and the keyword must leave only the
            // integer.
            if (source.contains("circle")){
                numberStr = source.replace("\\\"","");
                numberStr = numberStr.replace("circle","");
                final Canvas canvas = new Canvas();
                Paint paint = new Paint();

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                paint.setAntiAlias(true);//抗锯齿
                int baseRadius = DensityUtil.dpToPx(context,12);
                int strokeWidth = DensityUtil.dpFloatToPx(context,0.0F);
                // Because the stroke term is 0 dp, newradius is the 12 dp value rounded down to
                // even, so radius divides exactly. For example, 24 gives radius 12 and a 28-pixel
                // square bitmap (int of 28.8).
                int newradius = baseRadius + strokeWidth;
                if (newradius % 2 != 0) {
                    newradius--;
                }
                int radius = newradius / 2;
                size = (int) (newradius*1.2);
                Bitmap bitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(TextUtils.isEmpty(backgroundColor)?Color.WHITE:Color.parseColor(backgroundColor));
                canvas.drawCircle(radius, radius, radius, paint);
                paint.setColor(Color.parseColor(TextUtils.isEmpty(textColor)?"#ff000000":textColor));

                int baseX = 0 ;
                int baseY = 0 ;
                //内容区
                if(Integer.parseInt(numberStr)<10){
                    baseX = newradius / 4+2;
                    baseY = newradius*30 / 40;

                    paint.setTextSize(DensityUtil.dpToPx(context,9)-2);
                    canvas.drawText(numberStr,baseX,baseY,paint);
                }else{
                    if(Integer.parseInt(numberStr)%10==1) {
                        baseX = newradius / 6+2;
                    }else {
                        baseX = newradius / 6;
                    }
                    baseY = newradius*29 / 40;

                    paint.setTextSize(DensityUtil.dpToPx(context,8)-2);
                    canvas.drawText(numberStr,baseX,baseY,paint);
                }

                canvas.drawBitmap(bitmap, 0, 0, paint);
                drawable = new BitmapDrawable(bitmap);
                // These bounds make the 28-pixel bitmap show as a 38-pixel square (24 * 1.6)
                // through the setBounds after the branches.
                size = (int) (newradius * 1.6);
            }
       else if (source.contains("hollowCircle") ){
                numberStr = source.replace("\\\"","");
                numberStr = numberStr.replace("hollowCircle","");
                final Canvas canvas = new Canvas();
                Paint paint = new Paint();

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                paint.setAntiAlias(true);//抗锯齿
                int baseRadius = DensityUtil.dpToPx(context,12);
                int strokeWidth = DensityUtil.dpFloatToPx(context,0.0F);
                int newradius = baseRadius + strokeWidth;
                if (newradius % 2 != 0) {
                    newradius--;
                }
                int radius = newradius / 2;
                size = (int) (newradius*1.2);
                Bitmap bitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor( "#6a6da9"));
                canvas.drawCircle(radius, radius, radius, paint);
                paint.setColor(Color.parseColor( "#6a6da9"));

                int baseX = 0 ;
                int baseY = 0 ;
                //内容区
                if(Integer.parseInt(numberStr)<10){
                    baseX = newradius / 4+2;
                    baseY = newradius*30 / 40;

                    paint.setTextSize(DensityUtil.dpToPx(context,8)-2);
                    canvas.drawText(numberStr,baseX,baseY,paint);
                }else{
                    if(Integer.parseInt(numberStr)%10==1) {
                        baseX = newradius / 6+2;
                    }else {
                        baseX = newradius / 6;
                    }
                    baseY = newradius*29 / 40;

                    paint.setTextSize(DensityUtil.dpToPx(context,7)-2);
                    canvas.drawText(numberStr,baseX,baseY,paint);
                }

                canvas.drawBitmap(bitmap, 0, -50, paint);
                drawable = new BitmapDrawable(bitmap);
                size = (int) (newradius * 1.4);
            }  else if (source.contains("stroke") ){
                numberStr = source.replace("\\\"","");
                numberStr = numberStr.replace("stroke","");
                Log.d("strokeStr",numberStr);
                final Canvas canvas = new Canvas();
                Paint paint = new Paint();

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                paint.setAntiAlias(true);//抗锯齿
                int baseRadius = DensityUtil.dpToPx(context,20);
                int strokeWidth = DensityUtil.dpFloatToPx(context,0.0F);
                int newradius = baseRadius + strokeWidth;
                if (newradius % 2 != 0) {
                    newradius--;
                }
                size = (int) (newradius*1.2);
                // The bitmap is 1.2 times the even 20 dp value wide and 1.5 times it high; for
                // example, 40 gives 48 by 60.
                Bitmap bitmap = Bitmap.createBitmap(size,(int) (newradius*1.5), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(TextUtils.isEmpty(backgroundColor)?Color.WHITE:Color.parseColor(backgroundColor));
                // The box uses fixed pixel coordinates, not dp, so its size does not follow screen
                // density.
                canvas.drawRect(new Rect(5,10,60,75), paint);
                canvas.drawBitmap(bitmap,new Rect(200,150,bitmap.getWidth(),bitmap.getHeight()),new Rect(200,150,bitmap.getWidth(),bitmap.getHeight()), paint);
                // The drawable wraps this bitmap before the text is drawn, and the later text
                // still lands in the same bitmap through this canvas.
                drawable = new BitmapDrawable(bitmap);
                paint = new Paint();
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(TextUtils.isEmpty(backgroundColor)?Color.WHITE:Color.parseColor(backgroundColor));
                paint.setTextSize(DensityUtil.dpToPx(context,16));
                if(typeface!=null){
                    paint.setTypeface(typeface);
                }
                // The label is filled in a fresh Paint at 16 dp, with its baseline 25 pixels above
                // the bottom edge, e.g. y 35 of 60.
                canvas.drawText(numberStr,10,bitmap.getHeight()-25,paint);
                // Bounds of newradius by 1.2*newradius (40 by 48) scale the 48 by 60 bitmap down.
                // This branch returns here and skips the shared setBounds.
                drawable.setBounds(0, 0, newradius, size);
                return  drawable;
            } else {
                // Italic and cite markers are only stripped and change nothing drawn.
                source = source.replace("<italic>","");
                source = source.replace("</italic>","");
                source = source.replaceAll("<cite>","");
                source = source.replaceAll("</cite>","");
                //下划线
                boolean  hasUnderline = false;
                if(source.contains("underline")){
                    source = source.replace("<underline>","");
                    source = source.replace("</underline>","");
                    hasUnderline = true;
                }
                //上(下)标
                int supWhere = 0;
                // Only a leading marker counts. supWhere 1 right-aligns both rows as whole
                // strings, while 2 only drops its prefix and draws like the default.
                if(source.startsWith("[supFront]")){
                    source = source.replace("[supFront]","");
                    supWhere = 1;
                }else if(source.startsWith("[supBack]")){
                    source = source.replace("[supBack]","");
                    supWhere = 2;
                }

                // split drops trailing empty parts, so "a," gives one part and returns null. The
                // literal "null" is erased from each part, so "a,null" gives an empty back row,
                // while ",b" keeps an empty front.
                String[] base = source.split(",");
                if(base.length != 2){
                    return null;
                }
                String front = base[0].replace("null", "");
                String behand = base[1].replace("null", "");
                final Canvas canvas = new Canvas();
                Paint paint = new Paint();
                // hasKey is set when either non-empty row holds a character other than an ASCII
                // letter or digit. It adds half a cell of width.
                boolean hasKey = false;

                if(front.length()>0) {
                    hasKey = !Pattern.compile("^[A-Za-z0-9]+$").matcher(front).find();
                }
                if(behand.length()>0 && !Pattern.compile("^[A-Za-z0-9]+$").matcher(behand).find()) {
                    hasKey = true;
                }
                int formatcount=0;
                if(front.length()>behand.length()){
                    formatcount = front.length();
                }else {
                    formatcount = behand.length();
                }
                // If the helpers double the dp value, baseSize is 12 and the height is 34, with
                // baselines 9 and 26. The longer row sets formatcount cells of baseSize each.
                int baseSize = DensityUtil.dpToPx(context,6);
                int baseHight = DensityUtil.dpToPx(context,14);
                int newHightBase = DensityUtil.dpFloatToPx(context,3.0F) + baseHight;

                int baseY = newHightBase/2 - DensityUtil.dpToPx(context,4);
                int behandBaseY = newHightBase - DensityUtil.dpToPx(context,4);
                int baseWidth = formatcount * baseSize;
                int newWidthBase = hasKey?(int)(baseSize*0.5):1;
                // The bitmap gets 1 spare pixel, or half a cell with hasKey; for example, rows ab
                // and c give 25 by 34.
                int bitmWidth = baseWidth + newWidthBase;

                Bitmap bitmap = Bitmap.createBitmap(bitmWidth, newHightBase, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                paint.setAntiAlias(true);//抗锯齿
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//抗锯齿、位图过滤
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(TextUtils.isEmpty(backgroundColor)?Color.WHITE:Color.parseColor(backgroundColor));
                paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,8, context.getResources().getDisplayMetrics()));
                paint.setTypeface(Typeface.DEFAULT);
                if(hasUnderline){
                    paint.setUnderlineText(true);
                }
                if(!TextUtils.isEmpty(front)){
                    char[] data = front.toCharArray();
                    if(supWhere==1){
                        // The whole row is right-aligned in the grid and lowered 3 pixels; for
                        // example, formatcount 3 and front "1" start at x 23.
                        float start = (formatcount - front.length())*baseSize - 1 ;
                        baseY = baseY + 3;
                        canvas.drawText(front,start,baseY,paint);
                    }else {
                        // Each character takes its own cell: ASCII letters are slanted -0.1 and
                        // moved 2 pixels left, while other characters stay upright 3 pixels lower.
                        for (int i = 0;i<data.length;i++){
                            if(Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(data[i])).find()){
                                paint.setTextSkewX(-0.1f);
                                canvas.drawText(String.valueOf(data[i]), i*baseSize - 2 ,baseY,paint);
                            }else {
                                paint.setTextSkewX(0);
                                canvas.drawText(String.valueOf(data[i]), i*baseSize  ,baseY+3,paint);
                            }
                        }
                    }
                }

                if(!TextUtils.isEmpty(behand)){
                    char data2[] = behand.toCharArray();

                    if(supWhere==1){
                        float start = (formatcount - behand.length()) * baseSize -1;
                        canvas.drawText(behand , start ,behandBaseY,paint);
                    }else {
                        for (int i = 0;i<data2.length;i++){
                            if(Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(data2[i])).find()){
                                paint.setTextSkewX(-0.1f);
                                canvas.drawText(String.valueOf(data2[i])  , i*baseSize - 2 ,behandBaseY,paint);
                            }else {
                                paint.setTextSkewX(0);
                                canvas.drawText(String.valueOf(data2[i])   ,i*baseSize  ,behandBaseY,paint);
                            }
                        }
                    }
                }
                canvas.drawBitmap(bitmap, 0, 0, paint);
                drawable = new BitmapDrawable(bitmap);
                // Bounds drop the spare pixel but keep the hasKey half cell, e.g. 24 by 34 for
                // ab/c.
                drawable.setBounds(0, 0, baseWidth + (hasKey?(int)(baseSize*0.5):0), newHightBase);
                return drawable;
            }
            // Only the two circle styles reach here, with drawable set and size holding their
            // display size.
            drawable.setBounds(0, 0, size, size);
            return drawable;
        }else {
            return null;
        }

    }
}
