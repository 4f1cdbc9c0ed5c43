/*
 * Draws seven filled polygons that, at rest, fit together in a square inset by a gap from the
 * top-left corner, and loops each one through a timed move-and-reshape cycle. onDraw works out the
 * layout from the smaller side of the view, gives each piece its own gradient shader, and starts
 * that piece's AnimatorSet on the first draw in which the piece's first offset field is null. Each
 * set runs eight steps in order: a point shift, a pause, a 0-to-1 blend, a pause, a second shift,
 * a pause, a second blend and a final pause. The set's update listeners write the shared
 * currentPoint and currentFloat fields, which the draw methods add into their vertex formulas.
 * When a set ends, it zeroes its fields and restarts while it is still listed in mAnimSets;
 * onDetachedFromWindow empties that list, cancels the sets and nulls the first offsets so the next
 * draw rebuilds everything.
 */
package com.obtezo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SquareToFishView extends View {
    /**
     * Inset from the top and left edges to the shape's bounding square. onDraw recomputes it from
     * the view size on every frame. The animators copy fractions of it when they are built, so
     * their offsets keep the value from the draw that started them.
     */
    private float ANIMATION_GAP = 0;
    /**
     * Smaller of the view's width and height. Every vertex is placed within 0..mSize on both axes,
     * so a wide view leaves empty space on the right and a tall one leaves it at the bottom.
     */
    private int mSize;
    private int width,height;
    /**
     * Edge length of the inset square, mSize minus a gap on each side. The vertex formulas scale
     * their blend terms by it, together with factors built from sqrt(2).
     */
    private float sideLength;
    /**
     * One paint is shared by all seven pieces; onDraw swaps its shader before each piece, so each
     * piece's shader must be set immediately before that piece is drawn.
     */
    private Paint mPaint;
    /**
     * Length in milliseconds of each moving step (shift or blend). Each cycle has four moving
     * steps and four pauses, so one loop lasts 4 * 600 + 4 * 300 = 3600 ms.
     */
    private long ANIMA_TIME = 600;
    /**
     * Length in milliseconds of each pause step, during which a piece holds its current shape
     * before the next move begins.
     */
    private long ANIMA_PAUSE = 300;
    /**
     * Sets that are running while the view is attached. A set restarts itself only while it is
     * listed here.
     */
    private final List<AnimatorSet> mAnimSets = new ArrayList<AnimatorSet>();
    /**
     * Null until the first onDraw and again after detach; onDraw uses null to mean that block's
     * animation has not been started yet. Once running, the update listener replaces the field with the animator's
     * current value.
     */
    protected Point currentPoint_1_1;
    /**
     * Blocks 2 to 7 use these fields the same way as currentPoint_1_1. They first shift each
     * piece, then onAnimationEnd resets them to zero and onDetachedFromWindow nulls them.
     */
    protected Point currentPoint_2_1;
    protected Point currentPoint_3_1;
    protected Point currentPoint_4_1;
    protected Point currentPoint_5_1;
    protected Point currentPoint_6_1;
    protected Point currentPoint_7_1;
    /**
     * Blend factor from the first ofFloat step, 0 at rest and 1 when that step ends. The draw
     * methods multiply their first set of sqrt(2)-based terms by it to move vertices toward the
     * reshaped layout.
     */
    protected Float currentFloat_1_1 = 0.0f;
    protected Float currentFloat_2_1 = 0.0f;
    protected Float currentFloat_3_1 = 0.0f;
    protected Float currentFloat_4_1 = 0.0f;
    protected Float currentFloat_5_1 = 0.0f;
    protected Float currentFloat_6_1 = 0.0f;
    protected Float currentFloat_7_1 = 0.0f;
    /**
     * Second shift offset, from the fifth step. These fields start as non-null zero points so the
     * draw methods can add them before that step ever runs; they are never nulled.
     */
    protected Point currentPoint_1_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_2_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_3_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_4_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_5_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_6_2 = new Point(0.0f,0.0f);
    protected Point currentPoint_7_2 = new Point(0.0f,0.0f);
    /**
     * Second blend factor, from the seventh step. Its terms undo the first blend's vertex motion,
     * so that with both factors and both offsets at their end values each vertex returns to its
     * rest position.
     */
    protected Float currentFloat_1_2 = 0.0f;
    protected Float currentFloat_2_2 = 0.0f;
    protected Float currentFloat_3_2 = 0.0f;
    protected Float currentFloat_4_2 = 0.0f;
    protected Float currentFloat_5_2 = 0.0f;
    protected Float currentFloat_6_2 = 0.0f;
    protected Float currentFloat_7_2 = 0.0f;
    /**
     * Adapter with empty bodies, so the anonymous listeners in the startAnimaBlock methods need to
     * override only onAnimationEnd.
     */
    abstract class MyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }
    /**
     * Code-only construction; it delegates down to the three-argument constructor with no
     * attributes.
     */
    public SquareToFishView(Context context) {
        this(context, null);
    }

    /**
     * Inflation path; it delegates with a default style attribute of 0.
     */
    public SquareToFishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so this is the single place where the paint is created.
     */
    public SquareToFishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        // The solid colour is covered by the gradient shaders that onDraw sets before any piece is
        // drawn.
        mPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Read from the laid-out size on each frame, so a resize changes the layout on the next
        // draw.
        width = getWidth();
        height = getHeight();
        // Uses the smaller side so that the square fits in both directions.
        mSize = width < height ? width : height;
        // The multiply and divide are int arithmetic and the cast comes afterwards, so the gap is
        // truncated to a whole number. For mSize 440: 880 / 11 = 80. For mSize 300: 600 / 11 = 54,
        // not 54.5.
        ANIMATION_GAP = (float) (mSize * 2 / 11);
        // For mSize 440 and a gap of 80, the side is 440 - 160 = 280, so at rest the square spans
        // 80..360 on both axes.
        sideLength = mSize -  2 * ANIMATION_GAP;
        // Block 1's gradient runs from the square's top-left corner to its centre. mSize / 2 is
        // int division, so an odd size rounds down.
        LinearGradient lg0 = new LinearGradient(ANIMATION_GAP, ANIMATION_GAP, mSize / 2, mSize / 2, Color.parseColor("#FE7A00"), Color.parseColor("#FED529"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg0);  //设置着色器
        // Smooths the slanted polygon edges. It is set on every frame although the value never
        // changes.
        mPaint.setAntiAlias(true);  //设置抗锯齿
        //块1
        if (currentPoint_1_1 == null){
            // A zero point lets the draw call below run before any animator has supplied a value.
            // Starting the set here ties the animation start to the first visible frame rather
            // than to construction.
            currentPoint_1_1 = new Point(0.0f,0.0f);
            drwaBlock_1(canvas);
            // Registers the set in mAnimSets and starts it. Later frames take the else branch
            // because the field is no longer null.
            startAnimaBlock_1();
        }else {
            drwaBlock_1(canvas);
        }
        //块2
        LinearGradient lg1 = new LinearGradient(ANIMATION_GAP, ANIMATION_GAP, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4, Color.parseColor("#14779E"), Color.parseColor("#3B9BAC"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg1);  //设置着色器
        // Each block has its own null check, so all seven sets are started in the same frame with
        // equal step lengths and stay in step.
        if (currentPoint_2_1 == null){
            currentPoint_2_1 = new Point(0.0f,0.0f);
            drwaBlock_2(canvas);
            startAnimaBlock_2();
        }else {
            drwaBlock_2(canvas);
        }
        //块3
        LinearGradient lg2 = new LinearGradient(mSize / 2, ANIMATION_GAP, mSize - ANIMATION_GAP, mSize / 2, Color.parseColor("#00A06A"), Color.parseColor("#00EBCC"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg2);  //设置着色器
        if (currentPoint_3_1 == null){
            currentPoint_3_1 = new Point(0.0f,0.0f);
            drwaBlock_3(canvas);
            startAnimaBlock_3();
        }else {
            drwaBlock_3(canvas);
        }
        //块4
        LinearGradient lg3 = new LinearGradient(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4, mSize / 2, mSize / 2, Color.parseColor("#FB3F3D"), Color.parseColor("#F7807F"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg3);  //设置着色器
        if (currentPoint_4_1 == null){
            currentPoint_4_1 = new Point(0.0f,0.0f);
            drwaBlock_4(canvas);
            startAnimaBlock_4();
        }else {
            drwaBlock_4(canvas);
        }
        //块5
        LinearGradient lg4 = new LinearGradient(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4, ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4, Color.parseColor("#0D719D"), Color.parseColor("#4DB5BB"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg4);  //设置着色器
        if (currentPoint_5_1 == null){
            currentPoint_5_1 = new Point(0.0f,0.0f);
            drwaBlock_5(canvas);
            startAnimaBlock_5();
        }else {
            drwaBlock_5(canvas);
        }
        //块6
        LinearGradient lg5 = new LinearGradient(ANIMATION_GAP, mSize - ANIMATION_GAP, mSize - ANIMATION_GAP, mSize - ANIMATION_GAP, Color.parseColor("#026E95"), Color.parseColor("#00B29F"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg5);  //设置着色器
        if (currentPoint_6_1 == null){
            currentPoint_6_1 = new Point(0.0f,0.0f);
            drwaBlock_6(canvas);
            startAnimaBlock_6();
        }else {
            drwaBlock_6(canvas);
        }
        //块7
        LinearGradient lg6 = new LinearGradient(mSize - ANIMATION_GAP, mSize - ANIMATION_GAP, mSize - ANIMATION_GAP, mSize / 2, Color.parseColor("#30A7A8"), Color.parseColor("#46DDDD"), Shader.TileMode.CLAMP);  //着色器
        mPaint.setShader(lg6);  //设置着色器
        if (currentPoint_7_1 == null){
            currentPoint_7_1 = new Point(0.0f,0.0f);
            drwaBlock_7(canvas);
            startAnimaBlock_7();
        }else {
            drwaBlock_7(canvas);
        }
    }
    /**
     * Draws block_1.
     */
    private void drwaBlock_1(Canvas canvas){
        // Each vertex coordinate is its rest position, plus both shift offsets, plus blend terms
        // scaled by currentFloat_1_1 and currentFloat_1_2. At rest, for mSize 440, the vertices
        // are (80,80), (220,220) and (80,360): the triangle that fills the left quarter of the
        // square.
        Path path_1 = new Path();
        // At the end of a cycle, (sqrt(2) - 1) / 2 equals sqrt(2)/2 - 0.5, so the two sideLength
        // terms in x cancel. The remaining gap terms, +GAP/4 + GAP/8, cancel the shift offsets
        // -GAP/4 and -GAP/8, which brings x back to ANIMATION_GAP. That is why the reset to zero
        // in onAnimationEnd does not make the piece jump.
        path_1.moveTo(ANIMATION_GAP + currentPoint_1_1.getX() + currentPoint_1_2.getX() - (float) (currentFloat_1_1 * (sideLength * (Math.sqrt(2)-1) / 2 - ANIMATION_GAP / 4))
                 + (float) (currentFloat_1_2 * (sideLength * (Math.sqrt(2)/2 - 0.5) + ANIMATION_GAP / 8))
                , ANIMATION_GAP + currentPoint_1_1.getY() + currentPoint_1_2.getY() + currentFloat_1_1 * sideLength / 2 - currentFloat_1_2 * (sideLength / 2 + ANIMATION_GAP / 8));
        // Half-way through (first blend 1, second shift and blend 0, first shift -GAP/4), x =
        // mSize/2 - GAP/4 + GAP/4, so this vertex stays at the centre (220,220 for mSize 440)
        // while the others swing around it.
        path_1.lineTo(mSize / 2 + currentPoint_1_1.getX() + currentPoint_1_2.getX() + currentFloat_1_1 * ANIMATION_GAP / 4 + currentFloat_1_2 * ANIMATION_GAP / 8
                , mSize / 2 + currentPoint_1_1.getY() + currentPoint_1_2.getY() - currentFloat_1_2 * ANIMATION_GAP / 8);
        // In the same half-way state with mSize 440, y = 360 + 280 * 0.2071, about 418, which
        // pushes this vertex below the square's bottom edge.
        path_1.lineTo(ANIMATION_GAP + currentPoint_1_1.getX() + currentPoint_1_2.getX() + currentFloat_1_1 * (sideLength / 2 + ANIMATION_GAP / 4) - currentFloat_1_2 * (sideLength / 2 - ANIMATION_GAP / 8)
                , mSize - ANIMATION_GAP + currentPoint_1_1.getY() + currentPoint_1_2.getY() + (float) (currentFloat_1_1 * sideLength * (Math.sqrt(2) - 1) / 2) - (float) (currentFloat_1_2 * (sideLength * (Math.sqrt(2)/2 - 0.5) + ANIMATION_GAP / 8)));
        // Fills the closed path with whatever shader onDraw last set on the shared paint.
        canvas.drawPath(path_1,mPaint);
    }
    /**
     * Builds and starts the looping sequence for the left piece. It runs from the first onDraw,
     * and again from the first onDraw after the view is reattached.
     */
    private void startAnimaBlock_1(){
        // Each call builds a new set, so calling it twice would run two loops writing the same
        // fields. onDraw calls it only while currentPoint_1_1 is null.
        final AnimatorSet animSet_1 = new AnimatorSet();
        // First step: shift the whole piece left by a quarter gap, 20 px for a gap of 80. The end
        // value is fixed now from the current ANIMATION_GAP.
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(-ANIMATION_GAP / 4 ,0.0f));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Replaces the field that onDraw created with the animator's value; from then on
                // onDraw sees it as non-null and does not start the set again.
                currentPoint_1_1 = (Point) animation.getAnimatedValue();
                // This block's listeners are the only ones that call invalidate; the six other
                // sets rely on these redraws, which line up with their own steps because all sets
                // start in the same frame and share the same timings.
                invalidate();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        // An animator from 0 to 0 with no listener produces no change and only takes up
        // ANIMA_PAUSE of time between two moving steps.
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        // Second moving step: ramps the first blend factor from 0 to 1 over ANIMA_TIME, while the
        // shift offset stays at its end value.
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_1_1 = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        // Fifth step: a second offset of (-GAP/8, +GAP/8) that is added to the first, so the total
        // shift becomes (-3GAP/8, GAP/8) before the second blend brings the vertices back.
        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(-ANIMATION_GAP / 8,ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_1_2 = (Point) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        // Seventh step: the second blend, whose terms in drwaBlock_1 cancel those of the first
        // blend.
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_1_2 = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        // Trailing pause, so the reassembled square holds for ANIMA_PAUSE before the end callback
        // resets the fields and restarts the set.
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        // The chained before() calls order the eight animators one after another, so only one
        // animator changes a value at any moment.
        animSet_1.play(animator1).before(animator2);
        animSet_1.play(animator2).before(animator3);
        animSet_1.play(animator3).before(animator4);
        animSet_1.play(animator4).before(animator5);
        animSet_1.play(animator5).before(animator6);
        animSet_1.play(animator6).before(animator7);
        animSet_1.play(animator7).before(animator8);
        // The set is listed before it starts, so the contains check in the end listener succeeds
        // as long as no detach has happened.
        mAnimSets.add(animSet_1);
        animSet_1.start();
        // Registered after start(); only onAnimationEnd is overridden, and it comes at least 3600
        // ms later.
        animSet_1.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Zeroes both offsets and blends so the restarted cycle begins from the rest
                // shape. The end state already evaluates to the same vertices, so nothing visibly
                // moves.
                currentPoint_1_1.setX(0.0f);
                currentPoint_1_1.setY(0.0f);
                currentPoint_1_2.setX(0.0f);
                currentPoint_1_2.setY(0.0f);
                currentFloat_1_1 = 0.0f;
                currentFloat_1_2 = 0.0f;
                // Restarting from the end callback makes the loop endless until
                // onDetachedFromWindow cancels it.
                if (mAnimSets.contains(animSet_1)) animSet_1.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    /**
     * Draws block_2.
     */
    private void drwaBlock_2(Canvas canvas){
        // At rest, for mSize 440, the four vertices are (80,80), (220,80), (290,150) and
        // (150,150): the parallelogram along the top edge, between blocks 1 and 3.
        Path path_2 = new Path();
        path_2.moveTo(ANIMATION_GAP + currentPoint_2_1.getX() + currentPoint_2_2.getX() + (float) (currentFloat_2_1 * (sideLength * (0.5 - Math.sqrt(2)/4)))
                - (float) (currentFloat_2_2 * (sideLength * (0.5 - Math.sqrt(2)/4) - ANIMATION_GAP / 8))
                , ANIMATION_GAP + currentPoint_2_1.getY() + currentPoint_2_2.getY()
                + (float) (currentFloat_2_1 * (sideLength * (0.5 - Math.sqrt(2)/4) + ANIMATION_GAP / 4)) - (float) (currentFloat_2_2 * (sideLength * (0.5 - Math.sqrt(2)/4) - ANIMATION_GAP / 4)));
        path_2.lineTo(mSize / 2 + currentPoint_2_1.getX() +currentPoint_2_2.getX() + currentFloat_2_2 * ANIMATION_GAP / 8
                , ANIMATION_GAP + currentPoint_2_1.getY() + currentPoint_2_2.getY() - (float) (currentFloat_2_1 * (sideLength * (Math.sqrt(2)/2 - 0.5) - ANIMATION_GAP / 4)) + (float) (currentFloat_2_2 * (sideLength * (Math.sqrt(2)/2 - 0.5) + ANIMATION_GAP / 4)));
        // The three-quarter and one-quarter offsets are sideLength * 3/4 and sideLength / 4 from
        // the gap. For mSize 440 that is 80 + 210 = 290 and 80 + 70 = 150.
        path_2.lineTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_2_1.getX() + currentPoint_2_2.getX() + (float) (currentFloat_2_1 * (sideLength * (Math.sqrt(2) / 4 - 0.25))) - (float) (currentFloat_2_2 * (sideLength * (Math.sqrt(2) / 4 - 0.25) - ANIMATION_GAP / 8))
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_2_1.getY() + currentPoint_2_2.getY() - (float) (currentFloat_2_1 * (sideLength * (Math.sqrt(2) / 2 - 0.25) - ANIMATION_GAP / 4)) + (float) (currentFloat_2_2 * (sideLength * (Math.sqrt(2) / 2 - 0.25) + ANIMATION_GAP / 4)));
        path_2.lineTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_2_1.getX() + currentPoint_2_2.getX() + currentFloat_2_1 * sideLength / 4 - currentFloat_2_2 * (sideLength / 4 - ANIMATION_GAP / 8)
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_2_1.getY() + currentPoint_2_2.getY() - (float) (currentFloat_2_1 * (sideLength * (Math.sqrt(2) / 4 - 0.25) - ANIMATION_GAP / 4)) + (float) (currentFloat_2_2 * (sideLength * (Math.sqrt(2) / 4 - 0.25) + ANIMATION_GAP / 4)));
        canvas.drawPath(path_2,mPaint);
    }
    /**
     * Same eight-step loop as block 1. Its first shift moves the piece straight up by a quarter
     * gap, and its second shift adds (-GAP/8, -GAP/4).
     */
    private void startAnimaBlock_2(){
        final AnimatorSet animSet_2 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(0.0f ,- ANIMATION_GAP / 4));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // No invalidate here; the new offset appears on the next frame requested by block
                // 1's listeners.
                currentPoint_2_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_2_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        // Second shift, up and to the left, combined with the first to give a total of (-GAP/8,
        // -GAP/2).
        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(- ANIMATION_GAP / 8,- ANIMATION_GAP / 4));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_2_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_2_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_2.play(animator1).before(animator2);
        animSet_2.play(animator2).before(animator3);
        animSet_2.play(animator3).before(animator4);
        animSet_2.play(animator4).before(animator5);
        animSet_2.play(animator5).before(animator6);
        animSet_2.play(animator6).before(animator7);
        animSet_2.play(animator7).before(animator8);
        mAnimSets.add(animSet_2);
        animSet_2.start();
        animSet_2.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_2_1.setX(0.0f);
                currentPoint_2_1.setY(0.0f);
                currentPoint_2_2.setX(0.0f);
                currentPoint_2_2.setY(0.0f);
                currentFloat_2_1 = 0.0f;
                currentFloat_2_2 = 0.0f;
                // Restarts only while this set is still listed; after a detach the list is empty,
                // so the cancel-driven end stops the loop.
                if (mAnimSets.contains(animSet_2)) animSet_2.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    /**
     * Draws block_3.
     */
    private void drwaBlock_3(Canvas canvas){
        // At rest, for mSize 440, the vertices are (220,80), (360,80) and (360,220): the triangle
        // in the top-right quarter, mirroring block 1 across the diagonal.
        Path path_3 = new Path();
        path_3.moveTo(mSize / 2 + currentPoint_3_1.getX() + currentPoint_3_2.getX() - currentFloat_3_1 * ANIMATION_GAP / 4 - currentFloat_3_2 * ANIMATION_GAP / 8
                , ANIMATION_GAP + currentPoint_3_1.getY() + currentPoint_3_2.getY()+ (float) (currentFloat_3_1 * (sideLength * (Math.sqrt(2) / 4 + 0.5) + ANIMATION_GAP / 4)) - (float) (currentFloat_3_2 * (sideLength * (Math.sqrt(2) / 4 + 0.5) + ANIMATION_GAP / 8)));
        path_3.lineTo(mSize - ANIMATION_GAP + currentPoint_3_1.getX() + currentPoint_3_2.getX() - (float) (currentFloat_3_1 * (sideLength * (0.5 - Math.sqrt(2)/4) + ANIMATION_GAP / 4)) + (float) (currentFloat_3_2 * (sideLength * (0.5 - Math.sqrt(2)/4) - ANIMATION_GAP / 8))
                , ANIMATION_GAP + currentPoint_3_1.getY() + currentPoint_3_2.getY()+ currentFloat_3_1 * (sideLength / 2 + ANIMATION_GAP / 4) - currentFloat_3_2 * (sideLength / 2 + ANIMATION_GAP / 8));
        path_3.lineTo(mSize - ANIMATION_GAP + currentPoint_3_1.getX() + currentPoint_3_2.getX() + (float) (currentFloat_3_1 * (sideLength * (Math.sqrt(2) / 2 - 0.5) - ANIMATION_GAP / 4)) - (float) (currentFloat_3_2 * (sideLength * (Math.sqrt(2) / 2 - 0.5) + ANIMATION_GAP / 8))
                , mSize / 2 + currentPoint_3_1.getY() + currentPoint_3_2.getY()+ (float) (currentFloat_3_1 * (sideLength * (Math.sqrt(2) / 4) + ANIMATION_GAP / 4)) - (float) (currentFloat_3_2 * (sideLength * (Math.sqrt(2) / 4) + ANIMATION_GAP / 8)));
        canvas.drawPath(path_3,mPaint);
    }
    /**
     * Same eight-step loop. This piece first moves up and to the right by a quarter gap on each
     * axis, then shifts (+GAP/8, +GAP/8).
     */
    private void startAnimaBlock_3(){
        final AnimatorSet animSet_3 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 4 ,- ANIMATION_GAP / 4));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // As with block 2, redrawing comes from block 1's invalidate calls.
                currentPoint_3_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_3_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 8,ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_3_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_3_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_3.play(animator1).before(animator2);
        animSet_3.play(animator2).before(animator3);
        animSet_3.play(animator3).before(animator4);
        animSet_3.play(animator4).before(animator5);
        animSet_3.play(animator5).before(animator6);
        animSet_3.play(animator6).before(animator7);
        animSet_3.play(animator7).before(animator8);
        mAnimSets.add(animSet_3);
        animSet_3.start();
        animSet_3.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_3_1.setX(0.0f);
                currentPoint_3_1.setY(0.0f);
                currentPoint_3_2.setX(0.0f);
                currentPoint_3_2.setY(0.0f);
                currentFloat_3_1 = 0.0f;
                currentFloat_3_2 = 0.0f;
                if (mAnimSets.contains(animSet_3)) animSet_3.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    /**
     * Draws block_4.
     */
    private void drwaBlock_4(Canvas canvas){
        // At rest, for mSize 440, the vertices are (150,150), (290,150) and (220,220): the small
        // triangle below the parallelogram, with its tip at the centre.
        Path path_4 = new Path();
        path_4.moveTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_4_1.getX() + currentPoint_4_2.getX() - (float) (currentFloat_4_1 * (sideLength * (Math.sqrt(2) / 2 - 0.25) + ANIMATION_GAP / 8)) + (float) (currentFloat_4_2 * (sideLength * (Math.sqrt(2) / 2 - 0.25) + ANIMATION_GAP / 4))
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_4_1.getY()  + currentPoint_4_2.getY() + currentFloat_4_1 * (sideLength / 4 + ANIMATION_GAP / 8) - currentFloat_4_2 * (sideLength / 4 - ANIMATION_GAP / 8));
        path_4.lineTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_4_1.getX() + currentPoint_4_2.getX() - (float) (currentFloat_4_1 * (sideLength * (Math.sqrt(2) / 4 + 0.25) + ANIMATION_GAP / 8)) + (float) (currentFloat_4_2 * (sideLength * (Math.sqrt(2) / 4 + 0.25) + ANIMATION_GAP / 4))
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_4_1.getY() + currentPoint_4_2.getY() - (float) (currentFloat_4_1 * (sideLength * (Math.sqrt(2) / 4 - 0.25) - ANIMATION_GAP / 8)) + (float) (currentFloat_4_2 * (sideLength * (Math.sqrt(2) / 4 - 0.25) + ANIMATION_GAP / 8)));
        path_4.lineTo(mSize / 2 + currentPoint_4_1.getX() + currentPoint_4_2.getX() - (float) (currentFloat_4_1 * (sideLength * (Math.sqrt(2) / 4) + ANIMATION_GAP / 8)) + (float) (currentFloat_4_2 * (sideLength * Math.sqrt(2) / 4 + ANIMATION_GAP / 4))
                , mSize / 2 + currentPoint_4_1.getY() + currentPoint_4_2.getY() + currentFloat_4_1 * ANIMATION_GAP / 8 + currentFloat_4_2 * ANIMATION_GAP / 8);
        canvas.drawPath(path_4,mPaint);
    }
    /**
     * Same eight-step loop. The first shift is (+GAP/8, -GAP/8), the second is (-GAP/4, -GAP/8).
     */
    private void startAnimaBlock_4(){
        final AnimatorSet animSet_4 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 8 ,- ANIMATION_GAP / 8));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_4_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_4_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(- ANIMATION_GAP / 4,- ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_4_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_4_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_4.play(animator1).before(animator2);
        animSet_4.play(animator2).before(animator3);
        animSet_4.play(animator3).before(animator4);
        animSet_4.play(animator4).before(animator5);
        animSet_4.play(animator5).before(animator6);
        animSet_4.play(animator6).before(animator7);
        animSet_4.play(animator7).before(animator8);
        mAnimSets.add(animSet_4);
        animSet_4.start();
        animSet_4.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_4_1.setX(0.0f);
                currentPoint_4_1.setY(0.0f);
                currentPoint_4_2.setX(0.0f);
                currentPoint_4_2.setY(0.0f);
                currentFloat_4_1 = 0.0f;
                currentFloat_4_2 = 0.0f;
                if (mAnimSets.contains(animSet_4)) animSet_4.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    /**
     * Draws block_5.
     */
    private void drwaBlock_5(Canvas canvas){
        // At rest, for mSize 440, the four vertices are (220,220), (290,150), (360,220) and
        // (290,290): a square turned 45 degrees, right of the centre.
        Path path_5 = new Path();
        path_5.moveTo(mSize / 2 + currentPoint_5_1.getX() + currentPoint_5_2.getX() - (float) (currentFloat_5_1 * (sideLength * Math.sqrt(2) / 4 + ANIMATION_GAP / 4)) + (float) (currentFloat_5_2 * (sideLength * (Math.sqrt(2) / 4) + ANIMATION_GAP / 8))
                , mSize / 2 + currentPoint_5_1.getY() + currentPoint_5_2.getY() + currentFloat_5_2 * ANIMATION_GAP / 8);
        path_5.lineTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_5_1.getX() + currentPoint_5_2.getX() - (float) (currentFloat_5_1 * (sideLength * (Math.sqrt(2) / 4 + 0.25) + ANIMATION_GAP / 4)) + (float) (currentFloat_5_2 * (sideLength * (Math.sqrt(2) / 4 + 0.25) + ANIMATION_GAP / 8))
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) / 4 + currentPoint_5_1.getY() + currentPoint_5_2.getY() - (float) (currentFloat_5_1 * (sideLength * (Math.sqrt(2) / 4 - 0.25))) + (float) (currentFloat_5_2 * (sideLength * (Math.sqrt(2) / 4 - 0.25) + ANIMATION_GAP / 8)));
        path_5.lineTo(mSize - ANIMATION_GAP + currentPoint_5_1.getX() + currentPoint_5_2.getX() - currentFloat_5_1 * (sideLength / 2 + ANIMATION_GAP / 4) + currentFloat_5_2 * (sideLength / 2 + ANIMATION_GAP / 8)
                , mSize / 2 + currentPoint_5_1.getY() + currentPoint_5_2.getY() - (float) (currentFloat_5_1 * (sideLength * Math.sqrt(2) / 4)) + (float) (currentFloat_5_2 * (sideLength * Math.sqrt(2) / 4 + ANIMATION_GAP / 8)));
        path_5.lineTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_5_1.getX() + currentPoint_5_2.getX() - currentFloat_5_1 * (sideLength / 4 + ANIMATION_GAP / 4) + currentFloat_5_2 * (sideLength / 4 + ANIMATION_GAP / 8)
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_5_1.getY() + currentPoint_5_2.getY() - currentFloat_5_1 * sideLength / 4 + currentFloat_5_2 * (sideLength / 4 + ANIMATION_GAP / 8));
        canvas.drawPath(path_5,mPaint);
    }
    /**
     * Same eight-step loop. The first shift moves the square right by a quarter gap, the second
     * shifts it (-GAP/8, -GAP/8).
     */
    private void startAnimaBlock_5(){
        final AnimatorSet animSet_5 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 4 ,0.0f));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_5_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_5_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(- ANIMATION_GAP / 8,- ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_5_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_5_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_5.play(animator1).before(animator2);
        animSet_5.play(animator2).before(animator3);
        animSet_5.play(animator3).before(animator4);
        animSet_5.play(animator4).before(animator5);
        animSet_5.play(animator5).before(animator6);
        animSet_5.play(animator6).before(animator7);
        animSet_5.play(animator7).before(animator8);
        mAnimSets.add(animSet_5);
        animSet_5.start();
        animSet_5.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_5_1.setX(0.0f);
                currentPoint_5_1.setY(0.0f);
                currentPoint_5_2.setX(0.0f);
                currentPoint_5_2.setY(0.0f);
                currentFloat_5_1 = 0.0f;
                currentFloat_5_2 = 0.0f;
                if (mAnimSets.contains(animSet_5)) animSet_5.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    /**
     * Draws block_6.
     */
    private void drwaBlock_6(Canvas canvas){
        // At rest, for mSize 440, the vertices are (80,360), (220,220) and (360,360): the triangle
        // along the bottom edge.
        Path path_6 = new Path();
        path_6.moveTo(ANIMATION_GAP + currentPoint_6_1.getX() + currentPoint_6_2.getX() + currentFloat_6_1 * sideLength / 2 - currentFloat_6_2 * (sideLength / 2 + ANIMATION_GAP / 8)
                , mSize - ANIMATION_GAP + currentPoint_6_1.getY() + currentPoint_6_2.getY() - (float) (currentFloat_6_1 * (sideLength * (0.5 - Math.sqrt(2)/4) + ANIMATION_GAP / 4)) + (float) (currentFloat_6_2 * (sideLength * (0.5 - Math.sqrt(2)/4) + ANIMATION_GAP / 8)));
        path_6.lineTo(mSize / 2 + currentPoint_6_1.getX() + currentPoint_6_2.getX() - currentFloat_6_2 * ANIMATION_GAP / 8
                , mSize / 2 + currentPoint_6_1.getY() + currentPoint_6_2.getY() - (float) (currentFloat_6_1 * (sideLength * (Math.sqrt(2) / 4) + ANIMATION_GAP / 4)) + (float) (currentFloat_6_2 * (sideLength * Math.sqrt(2) / 4 + ANIMATION_GAP / 8)));
        path_6.lineTo(mSize - ANIMATION_GAP + currentPoint_6_1.getX() + currentPoint_6_2.getX() + (float) (currentFloat_6_1 * (sideLength * (Math.sqrt(2) / 2 - 0.5))) - (float) (currentFloat_6_2 * (sideLength * (Math.sqrt(2) / 2 - 0.5) + ANIMATION_GAP / 8))
                , mSize - ANIMATION_GAP + currentPoint_6_1.getY() + currentPoint_6_2.getY() - (float) (currentFloat_6_1 * (sideLength * (Math.sqrt(2) / 4 + 0.5) + ANIMATION_GAP / 4)) + (float) (currentFloat_6_2 * (sideLength * (Math.sqrt(2) / 4 + 0.5) + ANIMATION_GAP / 8)));
        canvas.drawPath(path_6,mPaint);
    }
    /**
     * Same eight-step loop. The first shift moves the piece down by a quarter gap, the second adds
     * (+GAP/8, -GAP/8).
     */
    private void startAnimaBlock_6(){
        final AnimatorSet animSet_6 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(0.0f ,ANIMATION_GAP / 4));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_6_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_6_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 8,- ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_6_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_6_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_6.play(animator1).before(animator2);
        animSet_6.play(animator2).before(animator3);
        animSet_6.play(animator3).before(animator4);
        animSet_6.play(animator4).before(animator5);
        animSet_6.play(animator5).before(animator6);
        animSet_6.play(animator6).before(animator7);
        animSet_6.play(animator7).before(animator8);
        mAnimSets.add(animSet_6);
        animSet_6.start();
        animSet_6.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_6_1.setX(0.0f);
                currentPoint_6_1.setY(0.0f);
                currentPoint_6_2.setX(0.0f);
                currentPoint_6_2.setY(0.0f);
                currentFloat_6_1 = 0.0f;
                currentFloat_6_2 = 0.0f;
                if (mAnimSets.contains(animSet_6)) animSet_6.start();
            }
        });
    }
//------------------------------------------------------------------------------------------------------------
    private void drwaBlock_7(Canvas canvas){
        // Draws block 7. At rest, for mSize 440, the vertices are (290,290), (360,220) and
        // (360,360): the small triangle in the lower-right corner, beside the square piece.
        Path path_7 = new Path();
        path_7.moveTo(ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_7_1.getX() + currentPoint_7_2.getX() - currentFloat_7_1 * (sideLength / 4 + ANIMATION_GAP / 4) + currentFloat_7_2 * (sideLength / 4 - ANIMATION_GAP / 8)
                , ANIMATION_GAP + (mSize - 2 * ANIMATION_GAP) * 3 / 4 + currentPoint_7_1.getY() + currentPoint_7_2.getY() + (float) (currentFloat_7_1 * (sideLength * (Math.sqrt(2) / 2 - 0.25) - ANIMATION_GAP / 8)) - (float) (currentFloat_7_2 * (sideLength * (Math.sqrt(2) / 2 - 0.25) + ANIMATION_GAP / 8)));
        // The +GAP/8 before the offsets is cancelled at rest by the -GAP/8 inside the cast
        // expression, so the rest y is exactly mSize/2.
        path_7.lineTo(mSize - ANIMATION_GAP + currentPoint_7_1.getX() + currentPoint_7_2.getX() - currentFloat_7_1 * (sideLength / 2 + ANIMATION_GAP / 4) + currentFloat_7_2 * (sideLength / 2 - ANIMATION_GAP / 8)
                , mSize / 2 + ANIMATION_GAP / 8 + currentPoint_7_1.getY() + currentPoint_7_2.getY() + (float) (currentFloat_7_1 * (sideLength * Math.sqrt(2) / 4) - ANIMATION_GAP / 8) - (float) (currentFloat_7_2 * (sideLength * Math.sqrt(2) / 4 + ANIMATION_GAP / 4)));
        path_7.lineTo(mSize - ANIMATION_GAP + currentPoint_7_1.getX() + currentPoint_7_2.getX() - (float) (currentFloat_7_1 * (sideLength * (0.5 - Math.sqrt(2)/4) + ANIMATION_GAP / 4)) + (float) (currentFloat_7_2 * (sideLength * (0.5 - Math.sqrt(2)/4) - ANIMATION_GAP / 8))
                , mSize - ANIMATION_GAP + currentPoint_7_1.getY() + currentPoint_7_2.getY() + (float) (currentFloat_7_1 * (sideLength * (Math.sqrt(2) / 2 - 0.5) - ANIMATION_GAP / 8)) - (float) (currentFloat_7_2 * (sideLength * (Math.sqrt(2) / 2 - 0.5) + ANIMATION_GAP / 8)));
        canvas.drawPath(path_7,mPaint);
    }
    /**
     * Same eight-step loop as the others. The first shift is (+GAP/4, +GAP/8), the second is
     * (+GAP/8, +GAP/8).
     */
    private void startAnimaBlock_7(){
        final AnimatorSet animSet_7 = new AnimatorSet();
        final ValueAnimator animator1 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 4 ,ANIMATION_GAP / 8));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Redrawn through block 1's invalidate calls, like blocks 2 to 6.
                currentPoint_7_1 = (Point) animation.getAnimatedValue();
            }
        });
        animator1.setDuration(ANIMA_TIME);
        final ValueAnimator animator2 = ValueAnimator.ofInt(0,0);
        animator2.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_7_1 = (Float) animation.getAnimatedValue();
            }
        });
        animator3.setDuration(ANIMA_TIME);
        final ValueAnimator animator4 = ValueAnimator.ofInt(0,0);
        animator4.setDuration(ANIMA_PAUSE);

        final ValueAnimator animator5 = ValueAnimator.ofObject(new PointEvaluator(), new Point(0.0f,0.0f), new Point(ANIMATION_GAP / 8,ANIMATION_GAP / 8));
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint_7_2 = (Point) animation.getAnimatedValue();
            }
        });
        animator5.setDuration(ANIMA_TIME);
        final ValueAnimator animator6 = ValueAnimator.ofInt(0,0);
        animator6.setDuration(ANIMA_PAUSE);
        final ValueAnimator animator7 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentFloat_7_2 = (Float) animation.getAnimatedValue();
            }
        });
        animator7.setDuration(ANIMA_TIME);
        final ValueAnimator animator8 = ValueAnimator.ofInt(0,0);
        animator8.setDuration(ANIMA_PAUSE);
        animSet_7.play(animator1).before(animator2);
        animSet_7.play(animator2).before(animator3);
        animSet_7.play(animator3).before(animator4);
        animSet_7.play(animator4).before(animator5);
        animSet_7.play(animator5).before(animator6);
        animSet_7.play(animator6).before(animator7);
        animSet_7.play(animator7).before(animator8);
        mAnimSets.add(animSet_7);
        animSet_7.start();
        animSet_7.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                currentPoint_7_1.setX(0.0f);
                currentPoint_7_1.setY(0.0f);
                currentPoint_7_2.setX(0.0f);
                currentPoint_7_2.setY(0.0f);
                currentFloat_7_1 = 0.0f;
                currentFloat_7_2 = 0.0f;
                if (mAnimSets.contains(animSet_7)) animSet_7.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the list before cancelling makes the end callbacks that cancel raises find
        // their set missing, so none of them restarts. The copy is what still lets the loop reach
        // each set.
        List<AnimatorSet> sets = new ArrayList<AnimatorSet>(mAnimSets);
        mAnimSets.clear();
        // The end listeners call setX on currentPoint_N_1, so these fields must still be non-null
        // while the sets are cancelled; they are nulled only afterwards.
        for (AnimatorSet set : sets) {
            set.cancel();
        }
        // Null makes the next onDraw after reattach start the animations again.
        currentPoint_1_1 = null;
        currentPoint_2_1 = null;
        currentPoint_3_1 = null;
        currentPoint_4_1 = null;
        currentPoint_5_1 = null;
        currentPoint_6_1 = null;
        currentPoint_7_1 = null;
    }
    /**
     * Exact specs (fixed sizes and match_parent) are used as given. An at-most width takes the
     * offered size; an unspecified width falls back to padding plus the current laid-out width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode and size are unpacked separately; only the width result feeds into the height
        // rule below.
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);


        int width;
        int height;

        //测量宽度
        if (specWidthMode == MeasureSpec.EXACTLY) {//确切的值和MATCH_PARNET
            // In the other branch, a wrap_content width under an at-most spec takes the whole
            // offered width, so the view grows as wide as its parent allows.
            width = specWidthSize;
        } else {
            // getWidth() is 0 until the view has been laid out once, so the first unspecified pass
            // yields only the padding.
            width = specWidthMode == MeasureSpec.AT_MOST ? specWidthSize : getPaddingLeft() + getWidth() + getPaddingRight();
        }


        //测量高度
        if (specHeightMode == MeasureSpec.EXACTLY) {//确切的值和MATCH_PARNET
            height = specHeightSize;
        } else {
            // Any height spec that is not exact makes the height equal the chosen width plus the
            // vertical padding. For example, width 400 with 10 px padding top and bottom gives
            // height 420, which keeps the view roughly square so mSize follows the width.
            height = getPaddingTop() + width + getPaddingBottom();
        }
        //存储数据
        setMeasuredDimension(width, height);

    }
}
