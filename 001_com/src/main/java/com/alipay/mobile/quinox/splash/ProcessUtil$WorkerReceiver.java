package com.alipay.mobile.quinox.splash;
