package com.sysaren.linkme.lib.bisnav;

class LibBisNavImpl implements ILibBisNavContract {
    @Override
    public PageJumper newPageJumper() {
        return new PageJumper();
    }
}
