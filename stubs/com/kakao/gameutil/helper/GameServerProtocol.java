// Stand-in for the Kakao game SDK's GameServerProtocol: the game API's host.
package com.kakao.gameutil.helper;

public class GameServerProtocol {

	public static final String GAME_API_AUTHORITY = "game-api.kakao.com";
}
