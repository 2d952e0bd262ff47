/*
 * Builds a polyline in a fixed int array of x,y pairs, with one entry for each integer x stepped
 * from the start point. Gaps between the points passed to insert are filled by linear
 * interpolation. first() must come first: it sizes the array for totalCount points, sets the x
 * bounds and writes the start point. In increasing mode pairs fill from the front; in decreasing
 * mode they fill from the back, y before x, so the array still reads x,y with ascending x. Writes
 * that fall outside the array are dropped with a log entry.
 */
package com.selletix.android.pu.Model.Home.blines;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class InsertPoints {

	public int[] points = null;//使用x,y坐标来记录,(x1,y1,x2,y2,....xn,yn)
	public int id = 0;
	
	private int index  = 0;
	
	private int minx = 0;
	private int maxx = 0;
	
	private int pointSize = 0;
	private int lastx = -1;
	private int lasty = -1;
	public boolean isIncrease = false;
	public int size = 0;
	
	public void first(int totalCount ,int startx ,int starty ,int maxx ,int minx ,boolean increase) {
		size = totalCount*2;
		points = new int[size];//使用x,y坐标来记录
		pointSize = 0;
		this.minx = minx;
		this.maxx = maxx;
		this.lastx = startx;
		this.lasty = starty;
		LogUtils.d("wzktest", "this.size:"+this.size+" minx: "+minx+" maxx: "+maxx +"  start x:"+startx);
		this.isIncrease = increase;
		if(increase){
			index = 0;
			insertValue(lastx);
			insertValue(lasty);
		}else{
			index = size-1;
			insertValue(lasty);
			insertValue(lastx);
		}
	}
	
	private void insertValue(int value){
		if(index<0 || index>size-1){
			LogUtils.d("wzktest", "ill index: "+index );
			return;
		}
		if(isIncrease){
			points[index++] = value;
		}else{
			points[index--] = value;
		}
	}
		
	/**
	 * Ignores points outside [minx, maxx], calls made before first(), and repeats of the last x. A
	 * point that goes against the direction is moved one step past the last x, keeping its y.
	 * Example (increasing): from (10,20), inserting (14,28) writes (11,22), (12,24), (13,26), then
	 * (14,28). y is truncated toward zero by the int cast.
	 */
	public void insert(int curx, int cury) {
		if(points==null || curx>maxx || curx<minx){
			LogUtils.d("wzktest", "ill Point:x: "+curx+" y: "+cury );
			return ;
		}
		if(curx==lastx){
			return;
		}
		int startx = lastx;
		int starty = lasty;
		if(this.isIncrease){
			if(curx<startx){
				curx = startx+1;
			}
			int count = curx - startx;
			int stopx = 0;
			for (int i = 1; i < count; i++) {
				int tempx = startx + i ;
				int tempy = (int) ((float) (cury - starty) * i / count + starty);
				stopx = tempx;
				if(this.isIncrease){
					this.insertValue(tempx);
					this.insertValue(tempy);
				}
				else{
					this.insertValue(tempy);
					this.insertValue(tempx);
				}
			}
			if(this.isIncrease){
				if(stopx!=curx){
					this.insertValue(curx);
					this.insertValue(cury);
				}
			}else{
				if(stopx!=curx){
					this.insertValue(cury);
					this.insertValue(curx);
				}
			}
		}else{
			if(curx>startx){
				curx = startx-1;
			}
			int count = startx - curx;
			int stopx = startx;
			for (int i = 1; i < count; i++) {
				int tempx = startx - i ;
				int tempy = (int) ((float) (cury - starty) * i / count + starty);
				stopx = tempx;
				if(this.isIncrease){
					this.insertValue(tempx);
					this.insertValue(tempy);
				}
				else{
					this.insertValue(tempy);
					this.insertValue(tempx);
				}
			}
			if(this.isIncrease){
				if(stopx!=curx){
					this.insertValue(curx);
					this.insertValue(cury);
				}
			}else{
				if(stopx!=curx){
					this.insertValue(cury);
					this.insertValue(curx);
				}
			}
		}
		// The stored end point is the adjusted x, so the next segment continues from where this
		// one actually ended.
		lastx = curx;
		lasty = cury;
	}

	public static void main(String[] args) {
	}
	
	
}
