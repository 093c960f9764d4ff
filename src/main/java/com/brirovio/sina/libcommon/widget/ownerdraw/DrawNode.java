/*
 * Forms a tree of drawable nodes that a host view redraws each frame. draw advances the node's own
 * Tweens first, then applies clip, translation and scale, calls onDraw, and recurses into children
 * under the scroll offset. Children marked finished are collected during the pass and removed,
 * with release, only after the loop ends, so the child list is not changed while it is iterated.
 * Geometry is converted through SpriteManager2.convertUnit with a density, and opacity combines
 * the node's own alpha with transform alphas up the parent chain.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DrawNode {

	/**
	 * ANCHOR_ABSOLUTE (the default, 0) uses left/top as stored; ANCHOR_PARENT adds the parent's
	 * absolute position to them.
	 */
	public static final int ANCHOR_ABSOLUTE = 0;
	public static final int ANCHOR_PARENT = 1;
	/**
	 * Node-local opacity factor, multiplied in applyAlpha on top of the transform alpha chain.
	 */
	protected float alpha = 1;
	protected float left;
	protected float top;
	protected float width;
	private DrawNode parent;
	protected float height;
	protected List<DrawNode> children;
	protected Paint paint;
	/**
	 * Set by finish(); the parent's next draw pass removes and releases this node.
	 */
	private boolean finished;
	/**
	 * animations holds the Tweens to step; finishedAnimations is a reusable buffer for the ones
	 * that stopped before this frame.
	 */
	private List<Tween> animations, finishedAnimations;
	private List<Tween> tempAnimations;
	private TransformState transform;
	/**
	 * Reused on every draw to hold finished children until the child loop ends.
	 */
	private List<DrawNode> removedChildren;
	private boolean visible = true;
	private int anchorMode = 0;
	private int density;
	protected boolean clipEnabled;
	private Object tag;

	public DrawNode(float left, float top, float width, float height) {
		this(left, top, width, height, 1);
	}

	/**
	 * A transform alpha of 1 or more contributes nothing and defers to the parent, otherwise it is
	 * multiplied by the parent's result; e.g. 0.5 under a root at 1 with no parent gives 0.5 × 1 =
	 * 0.5.
	 */
	private float computeAlpha() {
		if (transform.getAlpha() >= 1) {
			if (getParent() != null) {
				return getParent().computeAlpha();
			} else {
				return getTransform().getAlpha();
			}
		} else {
			return getTransform().getAlpha() * getParent().computeAlpha();
		}

	}

	/**
	 * All four geometry values pass through convertUnit with this density, which is stored so the
	 * one-argument setters reuse it.
	 */
	public DrawNode(float left, float top, float width, float height, int density) {
		this.density = density;
		this.left = SpriteManager2.convertUnit(this.density, left);
		this.top = SpriteManager2.convertUnit(this.density, top);
		this.width = SpriteManager2.convertUnit(this.density, width);
		this.height = SpriteManager2.convertUnit(this.density, height);

		paint = new Paint();
		paint.setAntiAlias(true);
		transform = new TransformState();
	}

	public void setClipEnabled(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}

	public void setAnchorMode(int anchorMode) {
		this.anchorMode = anchorMode;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public void setLeft(float left, int density) {
		this.left = SpriteManager2.convertUnit(density, left);
	}

	public void setLeft(float left) {
		this.left = SpriteManager2.convertUnit(this.density, left);
	}

	public void setTop(float top, int density) {
		this.top = SpriteManager2.convertUnit(density, top);
	}

	public void setTop(float top) {
		this.top = SpriteManager2.convertUnit(this.density, top);
	}

	public TransformState getTransform() {
		return transform;
	}

	/**
	 * Recursive in ANCHOR_PARENT mode; e.g. left 10 under a parent at left 20 that is itself
	 * absolute resolves to 30.
	 */
	protected float getAbsoluteX() {
		if (anchorMode == ANCHOR_PARENT) {
			if (getParent() != null) {
				return getParent().getAbsoluteX() + left;
			} else {
				return left;
			}
		} else {
			return left;
		}
	}

	protected float getAbsoluteY() {
		if (anchorMode == ANCHOR_PARENT) {
			if (getParent() != null) {
				return getParent().getAbsoluteY() + top;
			} else {
				return top;
			}
		} else {
			return top;
		}

	}

	/**
	 * A new RectF each call, from the absolute origin plus the stored size; transform translation
	 * and scale are not included.
	 */
	public RectF getBounds() {
		float absoluteX = getAbsoluteX();
		float absoluteY = getAbsoluteY();
		RectF rectF = new RectF(absoluteX, absoluteY,
				absoluteX + width, absoluteY + height);
		return rectF;
	}

	public Object getTag() {
		return tag;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return width;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Only direct children are checked, by positive transform alpha and visibility; the hosts
	 * pause the frame loop when this is false.
	 */
	public boolean hasDrawableChild() {
		if (children != null
				&& children.size() > 0) {
			for (DrawNode node : children) {
				if (node.isDrawable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isDrawable() {
		return getTransform().getAlpha() > 0 && isVisible();
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Recursively releases the subtree and nulls transform and paint, which draw and applyAlpha
	 * dereference, so the node is not drawn afterwards.
	 */
	public void release() {
		transform = null;
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).release();
			}
			children.clear();
			children = null;
		}
		paint = null;
	}

	void removeAnimation(Tween tween) {
		if (animations == null)
			return;
		animations.remove(tween);
	}

	/**
	 * Removes Tweens that report not running into the buffer, steps the rest, then notifies the
	 * removed ones, so finish callbacks run after this frame's steps.
	 */
	private void runAnimations() {
		if (animations != null) {
			Iterator<Tween> animationIterator = animations.iterator();

			if (finishedAnimations == null) {
				finishedAnimations = new ArrayList<Tween>();
			}
			while (animationIterator.hasNext()) {
				Tween animation = animationIterator.next();
				if (!animation.isRunning()) {
					animationIterator.remove();
					finishedAnimations.add(animation);
				}
			}

			for (Tween tween : animations) {
				tween.step();
			}
			for (Tween tween : finishedAnimations) {
				tween.notifyFinished();
			}
			finishedAnimations.clear();
		}
	}

	boolean draw(Canvas canvas) {
		// Animations advance even while the node is invisible.
		runAnimations();
		if (!isVisible())
			return false;
		// The outer save/restore limits clip, translation and scale to this node and its subtree.
		canvas.save();
		if (clipEnabled) {
			canvas.clipRect(getBounds());
		}
		canvas.translate(transform.getTranslationX(),
				transform.getTranslationY());
		// Scale pivots on the bounds centre and is skipped when both factors are exactly 1.
		if (transform.getScaleX() != 1
				|| transform.getScaleY() != 1) {
			canvas.scale(transform.getScaleX(), transform.getScaleY(),
					getBounds().centerX(), getBounds().centerY());
		}
		onDraw(canvas);
		if (children != null) {
			// The nested save applies scrollY to children only, not to this node's own onDraw.
			canvas.save();
			canvas.translate(0, transform.getScrollY());
			if (removedChildren == null) {
				removedChildren = new LinkedList<DrawNode>();
			} else {
				removedChildren.clear();
			}
			for (DrawNode child : children) {
				if (child.isFinished()) {
					removedChildren.add(child);
				} else {
					child.draw(canvas);
				}
			}
			for (DrawNode child : removedChildren) {
				removeChild(child);
			}
			canvas.restore();
		}
		canvas.restore();
		return true;
	}

	/**
	 * Subclasses draw here; draw ignores the return value.
	 */
	protected boolean onDraw(Canvas canvas) {
		return false;
	}

	/**
	 * 255 × alpha × computeAlpha(), truncated; e.g. alpha 1 with a chain value of 0.5 gives 127.
	 */
	protected void applyAlpha() {
		paint.setAlpha((int) (255 * alpha * computeAlpha()));
	}

	public void setWidth(int width, int density) {
		this.width = SpriteManager2.convertUnit(density, width);
	}

	public void setWidth(int width) {
		this.width = SpriteManager2.convertUnit(this.density, width);
	}

	public void setHeight(float height, int density) {
		this.height = SpriteManager2.convertUnit(density, height);
	}

	public void setHeight(float height) {
		this.height = SpriteManager2.convertUnit(this.density, height);
	}

	public void setParent(DrawNode parent) {
		this.parent = parent;
	}

	public DrawNode getParent() {
		return parent;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * The list is created with capacity 16 on first use; the back reference feeds position and
	 * alpha lookups.
	 */
	public void addChild(DrawNode child) {
		if (children == null) {
			children = new ArrayList<>(16);
		}
		children.add(child);
		child.setParent(this);
	}

	/**
	 * The child is released before removal, so it loses its paint, transform and children.
	 */
	public void removeChild(DrawNode child) {
		if (children != null) {
			child.release();
			children.remove(child);
		}

	}

	/**
	 * Created on first use; an added Tween is stepped on this node's next draw.
	 */
	void addAnimation(Tween tween) {
		if (animations == null) {
			animations = new ArrayList<>();
		}

		animations.add(tween);
	}

	/**
	 * @param alpha
	 *            The alpha property value.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getLeft() {
		return left;
	}

	public void finish() {
		this.finished = true;
	}

	public float getHeight() {
		return height;
	}

}
