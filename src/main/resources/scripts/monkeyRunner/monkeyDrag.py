# Drags on the connected device from one point to another.
# Usage: monkeyrunner monkeyDrag.py startX startY endX endY
import sys
from com.android.monkeyrunner import MonkeyRunner

startX, startY, endX, endY = [int(arg) for arg in sys.argv[1:5]]
device = MonkeyRunner.waitForConnection()
device.drag((startX, startY), (endX, endY), 1.0, 10)
