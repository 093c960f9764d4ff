/*
 * Tracks Tweens in a stored list plus a start queue: addSprite queues a Tween and returns its
 * index, startAll starts and empties the queue, haltAll halts every stored Tween.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import java.util.ArrayList;
import java.util.List;

public class SpriteManager {
	int count = 0;
	List<Tween> sprites = new ArrayList<Tween>();
	List<Tween> pendingSprites = new ArrayList<Tween>();

	public void startAll(){
		for(Tween sprite:pendingSprites){
			sprite.start();
		}
		pendingSprites.clear();
	}
	
	public void haltAll(){
		for(Tween sprite:sprites){
			sprite.halt();
		}
	}

	public int addSprite(Tween t) {
		pendingSprites.add(t);
		sprites.add(t);
		count ++;
		return count-1;
	}

	/**
	 * Writes the index and current count into the old Tween's offset, then appends the new Tween
	 * and returns its index.
	 */
	public int replaceSprite(int index, Tween t) {
		if(index>= sprites.size()){
			return -1;
		}
		Tween oldTween = sprites.get(index);
		Tween.Offset offset = oldTween.getOffset();
		offset.setX(index);
		offset.setY(count);
		oldTween.setOffset(offset);
		sprites.add(t);
		count++;
		return count-1;
	}

}
