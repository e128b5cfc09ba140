package com.pelnevik.quduodian;

/**
 * Web page screen for the splash ads of the "bianxianmao" channel.
 */
public class BxmViewActivity extends ViewActivity {
}
