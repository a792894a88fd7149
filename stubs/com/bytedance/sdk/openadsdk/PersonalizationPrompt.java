// Stand-in for the Pangle ad SDK's personalization prompt: the "why am I seeing this ad" entry of
// a dislike dialog. It carries nothing here.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
