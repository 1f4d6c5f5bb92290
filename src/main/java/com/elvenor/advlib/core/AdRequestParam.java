package com.elvenor.advlib.core;

/**
 * 广告请求的参数
 */
public class AdRequestParam {
}
