package com.priralio.system.corepage.core;

/**
 * Page transition styles; none switches pages without any animation.
 */
public enum CoreAnim {
    none,       //没有动画
    present,    //向上推出
    slide,      //左右
    fade,       //淡入淡出
    rightSlide,
}
