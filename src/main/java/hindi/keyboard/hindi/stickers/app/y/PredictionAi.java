package hindi.keyboard.hindi.stickers.app.y;

/**
 * The prediction model as the dynamic module provides it; see prediction.PredictionAi.
 */
public interface PredictionAi extends hindi.keyboard.hindi.stickers.app.prediction.PredictionAi {
}
