// Stand-in for the WeChat SDK (com.tencent.mm.sdk): content of a shared WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
