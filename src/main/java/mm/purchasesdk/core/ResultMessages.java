/*
 * Maps a status code to the Chinese text shown to the user; a code with no case, such as 405,
 * falls back to a message ending in the code itself.
 */
package mm.purchasesdk.core;

/** 状态码对应的提示文字 */
public class ResultMessages {

	public static String getReason(int code) {
		switch (code) {
		case 101:
			return "查询成功，该商品已购买";
		case 102:
			return "订购成功";
		case 104:
			return "该商品已订购，请勿重复订购";
		case 115:
			return "订购请求超时，请重新购买";
		case 400:
			return "设备指纹获取失败";
		case 401:
			return "订购失败，尚未完成支付";
		case 403:
			return "订购失败，请重新购买";
		case 404:
			return "网络连接失败，请重新购买";
		default:
			return "操作失败，状态码：" + code;
		}
	}
}
