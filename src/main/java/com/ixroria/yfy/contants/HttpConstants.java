package com.ixroria.yfy.contants;

public class HttpConstants {

    /** The message the ShengTian SDK sends with login code 5 when its server answers 429 (queue). */
    public static final String ST_QUEUE_MSG_STRING = "游戏太火爆，服务器忙翻了！";
}
