package com.allerex.easyflash;

/**
 * 方向
 * 
 */
enum Direction {

	/** 向上 */
	TOP,

	/** 向下 */
	DOWN,

	/** 向左 */
	LEFT,

	/** 向右 */
	RIGHT

}
