package com.renletra.geekbuying.entities.base;

/**
 * Base of the request models.
 */
public class BaseReq {

}
