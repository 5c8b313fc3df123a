package com.renletra.geekbuying.entities.response;

/**
 * A message of the old message-center answer.
 */
public class MessagesListEntity {

}
