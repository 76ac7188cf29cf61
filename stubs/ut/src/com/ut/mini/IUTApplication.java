/*
 * Stand-in for the UT analytics SDK (com.ut.mini, not served by any registry): only what the push
 * SDK's event reporter names. The reporter's own application type implements this; nothing on the
 * push switch's paths calls into it.
 */
package com.ut.mini;

public interface IUTApplication {
}
