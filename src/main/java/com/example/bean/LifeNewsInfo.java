package com.example.bean;

/** One article row of the second news tab (cms/cmsnews with news 2): the same keys as QMInfo. */
public class LifeNewsInfo extends QMInfo {
}
