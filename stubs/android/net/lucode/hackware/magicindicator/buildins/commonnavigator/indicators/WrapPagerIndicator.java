package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's WrapPagerIndicator (net.lucode.hackware.magicindicator): a
 * rounded fill behind the selected title. Written for this project; not the library's code.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions = new ArrayList<>();
    private int selected;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    /**
     * The fill jumps straight to the newly selected title. The library's indicator also takes
     * page-scroll offsets and slides between titles, but this stub is never given them.
     */
    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected < 0 || selected >= positions.size()) {
            return;
        }
        PositionData p = positions.get(selected);
        // A pill of at most 26dp high, centred on the title.
        float height = Math.min(p.mBottom - p.mTop, 26 * getResources().getDisplayMetrics().density);
        float top = (p.mTop + p.mBottom - height) / 2;
        rect.set(p.mLeft, top, p.mRight, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
    }
}
