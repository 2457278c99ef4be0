/*
 * Declares the four setup steps an activity provides: layout, view references, listeners and
 * logic.
 */
package com.dalnotor.TaxiDriver.Activity.Base;

public interface BehaviorInter {
	/**
	 * 初始化引用
	 */
	public void initView ();
	/**
	 * 加载xml布局
	 */
	public void setContentView();
	/**
	 * 设置监听
	 */
	public void setClickListener();
	/**
	 * 处理逻辑
	 */
	public void processLogic();
}
