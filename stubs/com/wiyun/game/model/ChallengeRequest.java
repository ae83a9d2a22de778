// Stand-in for the challenge request of the WiYun game service SDK, which no registry serves.
package com.wiyun.game.model;

public class ChallengeRequest {
}
