package com.example.bean;

/** One article row of the third news tab (cms/cmsnews with news 3): the same keys as QMInfo. */
public class CreateInfo extends QMInfo {
}
