/*
 * Draws a circular, colored background behind its image with a shadow, and forwards its own
 * animation start and end to an optional listener. The constructor scales shadow sizes by screen
 * density and chooses between platform elevation and a software-drawn OvalShadowShape based on
 * supportsOvalShadow, which returns true. onMeasure and the inner shape read shadowRadius, which
 * the constructor and the shape's constructor both set.
 */
package ui.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

import compat.ViewUtil;

public class CircleImageView extends ImageView {

    public int shadowRadius;
    public Animation.AnimationListener animationListener;

    public CircleImageView(Context context, int color) {
        super(context);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Sizes are dp values times density, truncated: at density 1.5 the y offset is 2 px and
        // shadowRadius is (int) 5.25 = 5.
        final int yShadow = (int) (1.75f * density);
        final int xShadow = (int) (0.0f * density);
        final int shadowColor = 0x1E000000;

        shadowRadius = (int) (3.5f * density);

        ShapeDrawable circle;
        if (supportsOvalShadow()) {
            circle = new ShapeDrawable(new OvalShape());
            // Elevation of 4 dp lets the platform cast the shadow, so no padding or size change is
            // needed in this branch.
            ViewUtil.setElevation(this, 4 * density);
        }
        else {
            OvalShadowShape oval = new OvalShadowShape(shadowRadius);
            circle = new ShapeDrawable(oval);
            // Drawing this view in a software layer lets the paint's shadow layer show.
            setLayerType(LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, xShadow, yShadow, shadowColor);

            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }

        circle.getPaint().setColor(color);
        ViewUtil.setBackground(this, circle);
    }

    public final boolean supportsOvalShadow() {
        return true;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  // Call first

        if (!supportsOvalShadow()) {
            // The view grows by shadowRadius on every side: a 40 px measured width with radius 5
            // becomes 50.
            int w = getMeasuredWidth() + (shadowRadius * 2);
            int h = getMeasuredHeight() + (shadowRadius * 2);
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the circle's paint is recolored, keeping the oval shape; with any other background
        // the call does nothing.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public class OvalShadowShape extends OvalShape {
        public RadialGradient gradient;
        public Paint shadowPaint;

        public OvalShadowShape(int shadowRadius) {
            super();
            shadowPaint = new Paint();
            // This sets the enclosing view's shadowRadius, which draw and updateGradient then
            // read.
            CircleImageView.this.shadowRadius = shadowRadius;
            // rect() holds the shape's bounds before any resize, so onResize rebuilds the gradient
            // once the real width is known.
            updateGradient((int) rect().width());
        }

        public final void updateGradient(int width) {
            gradient = new RadialGradient(width / 2, width / 2, shadowRadius, new int[]{
              0x3D000000, Color.TRANSPARENT
            }, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();

            // The full-radius circle takes the gradient shadow, then the circle inset by
            // shadowRadius is painted on top with the fill color: width 50 and radius 5 give radii
            // 25 and 20.
            canvas.drawCircle(
                viewWidth / 2, viewHeight / 2,
                viewWidth / 2, shadowPaint
            );

            canvas.drawCircle(
                viewWidth / 2, viewHeight / 2,
                (viewWidth / 2) - shadowRadius, paint
            );

        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int) width);
        }
    }
}
