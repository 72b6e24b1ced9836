#!/bin/sh
# Stand-in for the meeting agent executable, which can't be had: it only records, on one line,
# the arguments it was started with, in args.txt beside itself, and exits.
echo "$@" > "$(dirname "$0")/args.txt"
