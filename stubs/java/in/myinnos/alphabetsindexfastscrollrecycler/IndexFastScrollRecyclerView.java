/*
 * Stand-in for the alphabets index fast-scroll RecyclerView, which no registry serves: a
 * RecyclerView that draws its adapter's sections (SectionIndexer) as an index bar on the right
 * and scrolls to a section's first position when the bar is touched there.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean barVisible = true;
    private boolean highLightVisible;
    private int highLightColor = Color.BLACK;
    private float barWidth = 20, barMargin = 5, cornerRadius = 5;
    private int currentSection = -1;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.BLACK);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setIndexTextSize(int size) {
        textPaint.setTextSize(size * density);
    }

    public void setIndexBarColor(String color) {
        int alpha = barPaint.getAlpha();
        barPaint.setColor(Color.parseColor(color));
        barPaint.setAlpha(alpha);
    }

    public void setIndexBarCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        barPaint.setAlpha((int) (255 * value));
    }

    public void setIndexbarMargin(float margin) {
        barMargin = margin;
    }

    public void setIndexbarWidth(float width) {
        barWidth = width;
    }

    /**
     * Ignored, and this view draws no preview at all; the library shows the touched section's
     * letter in a preview box over the list, padded by this value.
     */
    public void setPreviewPadding(int padding) {
    }

    public void setIndexBarTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
    }

    public void setIndexbarHighLightTextColor(String color) {
        highLightColor = Color.parseColor(color);
    }

    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highLightVisible = visible;
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    private Object[] sections() {
        if (!barVisible || !(getAdapter() instanceof SectionIndexer)) {
            return null;
        }
        Object[] sections = ((SectionIndexer) getAdapter()).getSections();
        return sections == null || sections.length == 0 ? null : sections;
    }

    private RectF bar() {
        float width = barWidth * density / 2;
        float margin = barMargin * density;
        return new RectF(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        RectF bar = bar();
        canvas.drawRoundRect(bar, cornerRadius * density, cornerRadius * density, barPaint);
        float step = bar.height() / sections.length;
        int textColor = textPaint.getColor();
        for (int i = 0; i < sections.length; i++) {
            textPaint.setColor(highLightVisible && i == currentSection ? highLightColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + step * i + (step + textPaint.getTextSize()) / 2, textPaint);
        }
        textPaint.setColor(textColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return inBar(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP && inBar(event)) {
            Object[] sections = sections();
            RectF bar = bar();
            int section = (int) ((event.getY() - bar.top) / (bar.height() / sections.length));
            currentSection = Math.max(0, Math.min(sections.length - 1, section));
            scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(currentSection));
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean inBar(MotionEvent event) {
        return sections() != null && bar().contains(event.getX(), event.getY());
    }
}
