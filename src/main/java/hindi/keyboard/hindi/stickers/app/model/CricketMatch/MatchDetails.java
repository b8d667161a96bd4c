package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

// SKELETON
public class MatchDetails {
}
