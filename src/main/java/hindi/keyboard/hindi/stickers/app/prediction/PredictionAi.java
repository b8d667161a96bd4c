package hindi.keyboard.hindi.stickers.app.prediction;

// SKELETON
public class PredictionAi {
}
