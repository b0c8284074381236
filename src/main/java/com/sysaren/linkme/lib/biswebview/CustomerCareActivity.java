package com.sysaren.linkme.lib.biswebview;

/** The customer-care web page: an ActionItemActivity of its own, so it can be told apart. */
public class CustomerCareActivity extends ActionItemActivity {
}
