# Touches the connected device at one point.
# Usage: monkeyrunner monkeyTouch.py x y
import sys
from com.android.monkeyrunner import MonkeyRunner, MonkeyDevice

x, y = [int(arg) for arg in sys.argv[1:3]]
device = MonkeyRunner.waitForConnection()
device.touch(x, y, MonkeyDevice.DOWN_AND_UP)
